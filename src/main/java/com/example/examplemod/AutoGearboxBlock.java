package com.example.examplemod;

import com.example.examplemod.block.entity.AutoGearboxBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Redstone auto gearbox (used when Create is not loaded): reads a redstone signal on its input
 * face and emits it, scaled by the bound seeker's plan, on its output face only
 * (logic in {@link AutoGearboxBlockEntity}).
 *
 * Same state as the Create variant: {@link #AXIS}, input on the negative end, output on the positive end.
 */
public class AutoGearboxBlock extends BaseEntityBlock {
    public static final MapCodec<AutoGearboxBlock> CODEC = simpleCodec(AutoGearboxBlock::new);

    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.AXIS;

    public AutoGearboxBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(AXIS, Direction.Axis.Y));
    }

    public static BlockBehaviour.Properties defaultProperties() {
        // Not a conductor: a signal powering the input must not pass through to the output side.
        return BlockBehaviour.Properties.of()
                .strength(2.0f)
                .sound(SoundType.METAL)
                .isRedstoneConductor((state, level, pos) -> false);
    }

    @Override
    protected MapCodec<? extends AutoGearboxBlock> codec() {
        return CODEC;
    }

    /** Face the redstone input is read from: the negative end of the axis. */
    public static Direction inputFace(BlockState state) {
        return Direction.fromAxisAndDirection(state.getValue(AXIS), Direction.AxisDirection.NEGATIVE);
    }

    private static Direction outputFace(BlockState state) {
        return inputFace(state).getOpposite();
    }

    // ---- BlockState setup ------------------------------------------------

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState().setValue(AXIS, context.getNearestLookingDirection().getAxis());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return RotatedPillarBlock.rotatePillar(state, rotation);
    }

    // ---- Redstone ----------------------------------------------------------

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // direction points from the reading block toward this one: only the block at the output face is powered.
        if (direction.getOpposite() != outputFace(state)) {
            return 0;
        }
        return level.getBlockEntity(pos) instanceof AutoGearboxBlockEntity be ? be.getOutputSignal() : 0;
    }

    // ---- BlockEntity wiring ----------------------------------------------

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AutoGearboxBlockEntity(pos, state);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) return null;
        return createTickerHelper(
                type,
                (BlockEntityType<AutoGearboxBlockEntity>) ModBlockEntities.AUTO_GEARBOX.get(),
                AutoGearboxBlockEntity::serverTick);
    }
}
