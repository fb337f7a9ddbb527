// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: PositionUtil.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;

public interface PositionUtil {
    BlockPos at(int x, int y, int z);
}
