// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: InstancerProvider.
package dev.engine_room.flywheel.api.instance;

import dev.engine_room.flywheel.api.model.Model;

public interface InstancerProvider {
    <I extends Instance> Instancer<I> instancer(InstanceType<I> type, Model model);
}
