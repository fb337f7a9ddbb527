// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: TickableVisual.
package dev.engine_room.flywheel.api.visual;

public interface TickableVisual extends Visual {
    // What a tick hands to the visual (nothing the mod reads).
    interface Context {
    }
}
