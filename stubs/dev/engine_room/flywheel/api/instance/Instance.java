// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Instance.
package dev.engine_room.flywheel.api.instance;

public interface Instance {
    InstanceHandle handle();

    default void setChanged() {
        handle().setChanged();
    }

    default void delete() {
        handle().setDeleted();
    }
}
