// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: FlatLit.
package dev.engine_room.flywheel.lib.instance;

import dev.engine_room.flywheel.api.instance.Instance;

public interface FlatLit extends Instance {
    FlatLit light(int packedLight);

    static void relight(int packedLight, FlatLit... instances) {
        for (FlatLit instance : instances) {
            instance.light(packedLight).handle().setChanged();
        }
    }
}
