// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: InstanceType.
package dev.engine_room.flywheel.api.instance;

public interface InstanceType<I extends Instance> {
    I create(InstanceHandle handle);
}
