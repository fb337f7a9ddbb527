// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: SceneBuildingUtil.
package net.createmod.ponder.api.scene;

public interface SceneBuildingUtil {
    PositionUtil grid();

    SelectionUtil select();

    VectorUtil vector();
}
