// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: PonderStoryBoard.
package net.createmod.ponder.api.scene;

@FunctionalInterface
public interface PonderStoryBoard {
    void program(SceneBuilder scene, SceneBuildingUtil util);
}
