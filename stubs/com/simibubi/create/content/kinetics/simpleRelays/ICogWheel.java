// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ICogWheel.
package com.simibubi.create.content.kinetics.simpleRelays;

import com.simibubi.create.content.kinetics.base.IRotate;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface ICogWheel extends IRotate {
    static boolean isSmallCog(BlockState state) {
        return isSmallCog(state.getBlock());
    }

    static boolean isLargeCog(BlockState state) {
        return isLargeCog(state.getBlock());
    }

    static boolean isSmallCog(Block block) {
        return block instanceof ICogWheel cog && cog.isSmallCog();
    }

    static boolean isLargeCog(Block block) {
        return block instanceof ICogWheel cog && cog.isLargeCog();
    }

    default boolean isLargeCog() {
        return false;
    }

    default boolean isSmallCog() {
        return !isLargeCog();
    }
}
