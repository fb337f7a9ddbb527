// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Instancer.
package dev.engine_room.flywheel.api.instance;

public interface Instancer<I extends Instance> {
    I createInstance();
}
