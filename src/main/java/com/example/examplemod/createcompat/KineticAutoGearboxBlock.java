/*
 * Block side of a Create kinetic gearbox whose only shafts run along its AXIS; the behaviour lives
 * in KineticAutoGearboxBlockEntity. Server-side placement, and changes at either shaft end, call
 * the block entity's onTopologyChanged. The block is a redstone source that gives 15 on every side
 * while the entity reports reverse braking. getSignal only reads that state when asked, so
 * getTicker wraps Create's ticker to compare braking before and after each server tick and tell
 * neighbours when it flips.
 */
package com.example.examplemod.createcompat;

import com.example.examplemod.ModBlockEntities;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Kinetic auto gearbox (Create loaded): two independent half shafts on {@link #AXIS}, input and output
 * (logic in {@link KineticAutoGearboxBlockEntity}). Emits redstone on every side while reverse braking.
 */
public class KineticAutoGearboxBlock extends RotatedPillarKineticBlock implements IBE<KineticAutoGearboxBlockEntity> {

    public KineticAutoGearboxBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public static BlockBehaviour.Properties defaultProperties() {
        return BlockBehaviour.Properties.of()
                .strength(2.0f)
                .sound(SoundType.METAL)
                .noOcclusion()
                .isRedstoneConductor((state, level, pos) -> false);
    }

    // ---- Shafts ------------------------------------------------------------

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return state.getValue(AXIS);
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Only the two faces on AXIS carry shafts, which decides which neighbours connect; with
        // AXIS=X these are the east and west faces.
        return face.getAxis() == state.getValue(AXIS);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The client skips this; only the server's block entity is told that its connections may
        // have changed.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof KineticAutoGearboxBlockEntity be) {
            be.onTopologyChanged();
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        if (level.isClientSide) return;
        // Only the two shaft ends change what the gearbox is connected to.
        Direction.Axis axis = state.getValue(AXIS);
        // pos.relative(axis, 1) and pos.relative(axis, -1) are the two shaft-end neighbours; a
        // change at any other neighbour returns here.
        if (!neighborPos.equals(pos.relative(axis, 1)) && !neighborPos.equals(pos.relative(axis, -1))) return;
        if (level.getBlockEntity(pos) instanceof KineticAutoGearboxBlockEntity be) {
            be.onTopologyChanged();
        }
    }

    // ---- Redstone ----------------------------------------------------------

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The direction is unused, so every side gets the same strength; a missing block entity,
        // or one of another type, gives 0.
        return isReverseBraking(level.getBlockEntity(pos)) ? 15 : 0;
    }

    private static boolean isReverseBraking(@Nullable BlockEntity be) {
        return be instanceof KineticAutoGearboxBlockEntity gearbox && gearbox.isReverseBraking();
    }

    // ---- BlockEntity wiring ----------------------------------------------

    @Override
    public Class<KineticAutoGearboxBlockEntity> getBlockEntityClass() {
        return KineticAutoGearboxBlockEntity.class;
    }

    @Override
    @SuppressWarnings("unchecked")
    public BlockEntityType<? extends KineticAutoGearboxBlockEntity> getBlockEntityType() {
        // This cast is unchecked and holds only if AUTO_GEARBOX is registered for
        // KineticAutoGearboxBlockEntity.
        return (BlockEntityType<? extends KineticAutoGearboxBlockEntity>) ModBlockEntities.AUTO_GEARBOX.get();
    }

    @Nullable
    @Override
    public <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state, BlockEntityType<S> type) {
        BlockEntityTicker<S> ticker = IBE.super.getTicker(level, state, type);
        // With no ticker, or on the client, Create's ticker is returned unchanged, so only the
        // server sends the neighbour update.
        if (ticker == null || level.isClientSide) {
            return ticker;
        }
        // Reverse braking changes inside the block entity's tick: tell the neighbours when the signal flips.
        return (tickLevel, tickPos, tickState, be) -> {
            // Reading the state before and after the tick catches a flip inside it. If it is false
            // before and true after, updateNeighborsAt makes redstone neighbours ask getSignal
            // again and see 15.
            boolean braking = isReverseBraking(be);
            ticker.tick(tickLevel, tickPos, tickState, be);
            if (isReverseBraking(be) != braking) {
                tickLevel.updateNeighborsAt(tickPos, this);
            }
        };
    }
}
