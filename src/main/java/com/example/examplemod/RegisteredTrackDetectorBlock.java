/*
 * A redstone source whose signal comes only from its POWERED state: 15 on every side while it is
 * true, and 0 otherwise. The block entity ticks only on the server and changes that state itself.
 * When a powered detector is replaced by a different block, the neighbours and their neighbours
 * are updated so they notice the signal is gone.
 */
package com.example.examplemod;

import com.example.examplemod.block.entity.RegisteredTrackDetectorBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Registered Track Detector: powered while a named, station-bound track lies within 5 blocks
 * below it. The block entity does the scan; this block only carries {@link #POWERED}.
 */
public class RegisteredTrackDetectorBlock extends BaseEntityBlock {
    public static final MapCodec<RegisteredTrackDetectorBlock> CODEC = simpleCodec(RegisteredTrackDetectorBlock::new);

    /**
     * Default false, so a new detector gives no signal until its block entity sets it.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public RegisteredTrackDetectorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected MapCodec<? extends RegisteredTrackDetectorBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs only when a different block takes this one's place, not on a state change of this
        // block, and only if it was giving a signal.
        if (!state.is(newState.getBlock()) && state.getValue(POWERED)) {
            // Updating the six neighbours and then the neighbours of each reaches blocks that were
            // powered through an adjacent block as well.
            level.updateNeighborsAt(pos, this);
            for (Direction dir : Direction.values()) {
                level.updateNeighborsAt(pos.relative(dir), this);
            }
        }
        // The superclass runs last, after the neighbours have been updated.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    // ---- Redstone ---------------------------------------------------------

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The signal is the same on every side and does not look at the block entity; POWERED
        // alone decides it.
        return state.getValue(POWERED) ? 15 : 0;
    }

    // ---- BlockEntity wiring ----------------------------------------------

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Without this the block model would not render, because BaseEntityBlock defaults to an
        // invisible shape.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RegisteredTrackDetectorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The block entity's serverTick sets the block state itself, so it must never run on the client.
        if (level.isClientSide) return null;
        // createTickerHelper gives the ticker only when the requested type is this mod's
        // registered track detector type, and null otherwise.
        return createTickerHelper(type, ModBlockEntities.REGISTERED_TRACK_DETECTOR.get(),
                RegisteredTrackDetectorBlockEntity::serverTick);
    }
}
