// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: SelectionUtil.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;

public interface SelectionUtil {
    Selection position(BlockPos pos);

    Selection fromTo(BlockPos pos1, BlockPos pos2);

    Selection layer(int y);
}
