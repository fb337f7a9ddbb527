// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: SignalGetter.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/** Redstone reads: from the neighbours' isSignalSource/getSignal/getDirectSignal, as the game does. */
public interface SignalGetter extends BlockGetter {
    Direction[] DIRECTIONS = {Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

    default int getDirectSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getDirectSignal(this, pos, direction);
    }

    default int getDirectSignalTo(BlockPos pos) {
        int max = 0;
        for (Direction d : DIRECTIONS) {
            max = Math.max(max, getDirectSignal(pos.relative(d), d));
            if (max >= 15) {
                return max;
            }
        }
        return max;
    }

    default boolean hasSignal(BlockPos pos, Direction direction) {
        return getSignal(pos, direction) > 0;
    }

    /** Signal that the block at pos gives towards direction (weak through conductors included). */
    default int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int signal = state.getSignal(this, pos, direction);
        return state.shouldCheckWeakPower(this, pos, direction) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    default boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : DIRECTIONS) {
            if (getSignal(pos.relative(d), d) > 0) {
                return true;
            }
        }
        return false;
    }
}
