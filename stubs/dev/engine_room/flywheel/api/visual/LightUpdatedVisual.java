// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: LightUpdatedVisual.
package dev.engine_room.flywheel.api.visual;

public interface LightUpdatedVisual extends Visual {
    void updateLight(float partialTick);
}
