/*
 * Base block for blocks that turn to one of four horizontal directions. Placement stores in FACING
 * the direction opposite to the placer's horizontal look. The outline comes from
 * BlockShapes.facing, which is given the subclass's shape array and the current FACING. Rotation
 * and mirroring only rewrite FACING, and getShape reads FACING on every call, so the outline turns
 * with the block. Subclasses supply the codec and the shape array.
 */
package com.example.examplemod.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A one-block machine (terminal, recharge machine, board) that faces the
 * player who placed it. The outline comes from a {@link BlockShapes} table
 * precomputed for the four horizontal directions.
 */
public abstract class ModFacingBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    private final VoxelShape[] shapes;

    protected ModFacingBlock(BlockBehaviour.Properties properties, VoxelShape[] shapes) {
        super(properties);
        this.shapes = shapes;
        // NORTH is the facing for any state not built by getStateForPlacement.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected abstract MapCodec<? extends ModFacingBlock> codec();

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A player looking east places a block with FACING west, so its front points back at them.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return BlockShapes.facing(shapes, state.getValue(FACING));
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Rotation.rotate turns the stored direction; for example, CLOCKWISE_90 takes NORTH to
        // EAST.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror becomes a rotation chosen for the current facing, which flips it across the
        // mirror line. For example, FRONT_BACK turns EAST into WEST through a 180 rotation and
        // leaves NORTH as it is.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
