// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: AbstractInstance.
package dev.engine_room.flywheel.lib.instance;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.instance.InstanceHandle;
import dev.engine_room.flywheel.api.instance.InstanceType;

public abstract class AbstractInstance implements Instance {
    protected final InstanceHandle handle;

    /**
     * Drops type, which Flywheel keeps and returns from type().
     */
    protected AbstractInstance(InstanceType<?> type, InstanceHandle handle) {
        this.handle = handle;
    }

    @Override
    public InstanceHandle handle() {
        return handle;
    }
}
