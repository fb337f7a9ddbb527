// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Model.
package dev.engine_room.flywheel.api.model;

// A model to instance; the stand-in keeps only its name (no meshes).
public interface Model {
}
