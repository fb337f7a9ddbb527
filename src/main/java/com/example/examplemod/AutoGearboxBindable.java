package com.example.examplemod;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Shared binding API for block entities that can be bound to a seeker.
 */
public interface AutoGearboxBindable {
    /**
     * The seeker is identified by dimension plus position, because a position alone is ambiguous
     * across dimensions.
     */
    void bindSeeker(ResourceKey<Level> seekerDim, BlockPos seekerPos);
    void clearBind();
    boolean isBound();
    @Nullable BlockPos getBoundSeekerPos();
}
