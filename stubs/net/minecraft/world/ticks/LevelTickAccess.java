// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: LevelTickAccess.
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public interface LevelTickAccess<T> {
    void schedule(BlockPos pos, T type, int delay, TickPriority priority);

    default void schedule(BlockPos pos, T type, int delay) {
        schedule(pos, type, delay, TickPriority.NORMAL);
    }

    boolean hasScheduledTick(BlockPos pos, T type);

    boolean willTickThisTick(BlockPos pos, T type);

    int count();
}
