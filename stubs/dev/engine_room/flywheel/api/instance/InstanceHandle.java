// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: InstanceHandle.
package dev.engine_room.flywheel.api.instance;

public interface InstanceHandle {
    void setChanged();

    void setDeleted();
}
