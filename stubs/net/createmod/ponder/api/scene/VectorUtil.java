// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: VectorUtil.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public interface VectorUtil {
    Vec3 centerOf(BlockPos pos);

    Vec3 topOf(BlockPos pos);

    Vec3 blockSurface(BlockPos pos, Direction face);
}
