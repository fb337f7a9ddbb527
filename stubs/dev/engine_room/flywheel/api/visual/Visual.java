// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Visual.
package dev.engine_room.flywheel.api.visual;

public interface Visual {
    void update(float partialTick);

    void delete();
}
