// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: LevelAccessor.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.ticks.LevelTickAccess;
import net.minecraft.world.ticks.TickPriority;

import org.jetbrains.annotations.Nullable;

public interface LevelAccessor extends LevelReader, LevelWriter {
    long getGameTime();

    LevelTickAccess<Block> getBlockTicks();

    default void scheduleTick(BlockPos pos, Block block, int delay, TickPriority priority) {
        getBlockTicks().schedule(pos, block, delay, priority);
    }

    default void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduleTick(pos, block, delay, TickPriority.NORMAL);
    }

    @Nullable
    MinecraftServer getServer();

    RandomSource getRandom();

    void blockUpdated(BlockPos pos, Block block);

    void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    void levelEvent(@Nullable Player player, int type, BlockPos pos, int data);

    default void levelEvent(int type, BlockPos pos, int data) {
        levelEvent(null, type, pos, data);
    }

    /** The block at pos learns that its neighbour (in direction) became neighborState. */
    default void neighborShapeChanged(Direction direction, BlockState neighborState, BlockPos pos, BlockPos neighborPos,
                                      int flags, int recursionLeft) {
        // Passes recursionLeft on unchanged, while the game's default hands the shape update one
        // less than it was given.
        BlockState state = getBlockState(pos);
        BlockState updated = state.updateShape(direction, neighborState, this, pos, neighborPos);
        Block.updateOrDestroy(state, updated, this, pos, flags, recursionLeft);
    }
}
