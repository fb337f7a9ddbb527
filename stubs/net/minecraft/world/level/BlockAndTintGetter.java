// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: BlockAndTintGetter.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter extends BlockGetter {
    /** No light engine: the sky is fully lit; blocks give the light they emit. */
    default int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? 15 : getBlockState(pos).getLightEmission();
    }
}
