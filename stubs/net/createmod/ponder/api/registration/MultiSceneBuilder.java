// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: MultiSceneBuilder.
package net.createmod.ponder.api.registration;

import net.createmod.ponder.api.scene.PonderStoryBoard;

public interface MultiSceneBuilder {
    MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard);
}
