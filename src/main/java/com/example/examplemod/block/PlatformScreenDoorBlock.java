package com.example.examplemod.block;

import com.example.examplemod.ModBlockEntities;
import com.example.examplemod.block.entity.PlatformScreenDoorBlockEntity;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Platform Screen Door — a {@code 2 wide × 2 tall} pair of sliding
 * door leaves.
 *
 * <h3>Layout</h3>
 * <table>
 *   <tr><td>{@code PART}=LEFT,  {@code HALF}=LOWER</td>
 *       <td>{@code PART}=RIGHT, {@code HALF}=LOWER</td></tr>
 *   <tr><td>{@code PART}=LEFT,  {@code HALF}=UPPER</td>
 *       <td>{@code PART}=RIGHT, {@code HALF}=UPPER</td></tr>
 * </table>
 * The {@link #FACING} property is the direction the doors face.
 * "Right" of the doors when FACING=NORTH is geographically EAST; the
 * LEFT and RIGHT cells sit next to each other along that line.
 *
 * <h3>Animation</h3>
 * Each leaf slides along its own horizontal axis. Closed at
 * {@code openProgress = 0}, leaves fully slid apart at
 * {@code openProgress = 1}. The {@link VoxelShape} resolver reads the
 * block entity's {@code openProgress}, falling back to the
 * {@link #OPEN} blockstate.
 */
public class PlatformScreenDoorBlock extends BaseEntityBlock {
    public static final MapCodec<PlatformScreenDoorBlock> CODEC = simpleCodec(PlatformScreenDoorBlock::new);

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<GatePart> PART = EnumProperty.create("part", GatePart.class);
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    /** Thickness of each leaf slab in pixels. */
    public static final double LEAF_THICKNESS_PIXELS = 3.0;

    /** Maximum horizontal extension of each slab in blocks. */
    public static final double MAX_SLIDE_BLOCKS = 13.0 / 16.0;

    /** Inset of the slab from the block face, in pixels. */
    public static final double FORWARD_PIXELS = 1.0;

    public PlatformScreenDoorBlock(BlockBehaviour.Properties properties) {
        // No cell conducts redstone, whatever shape its leaf currently has.
        super(properties.isRedstoneConductor((state, level, pos) -> false));
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, GatePart.LEFT)
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(OPEN, false));
    }

    public static BlockBehaviour.Properties defaultProperties() {
        return BlockBehaviour.Properties.of()
                .strength(1.5f)
                .noOcclusion()
                .sound(SoundType.GLASS);
    }

    @Override
    protected MapCodec<? extends PlatformScreenDoorBlock> codec() {
        return CODEC;
    }

    // ---- Part helpers -----------------------------------------------------

    /** "Right" of the doors when viewed from the front (FACING).
     *  For FACING=NORTH this is geographically EAST. */
    public static Direction rightOf(Direction facing) {
        return facing.getClockWise();
    }

    /** True iff {@code state} is the LEFT-LOWER cell — the one master
     *  block used for the block entity / TESR / collision lookup. */
    public static boolean isMaster(BlockState state) {
        return state.getValue(HALF) == DoubleBlockHalf.LOWER
                && state.getValue(PART) == GatePart.LEFT;
    }

    /** Translate any of the four parts back to the LEFT-LOWER master. */
    public static BlockPos masterPos(BlockPos pos, BlockState state) {
        BlockPos lowerPos = state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
        if (state.getValue(PART) == GatePart.LEFT) {
            return lowerPos;
        }
        // For FACING=NORTH, "right" is EAST, so a RIGHT cell's master is one block WEST of its
        // lower position.
        return lowerPos.relative(rightOf(state.getValue(FACING)).getOpposite());
    }

    /** Every {@code BlockPos} the {@code PART=LEFT} master owns. */
    public static BlockPos[] allParts(BlockPos master, BlockState anyState) {
        Direction facing = anyState.getValue(FACING);
        BlockPos rightLower = master.relative(rightOf(facing));
        return new BlockPos[]{
                master,
                rightLower,
                master.above(),
                rightLower.above(),
        };
    }

    /** {@code pos}'s horizontal partner — same {@code HALF}, opposite
     *  {@code PART}. */
    public static BlockPos otherHorizontal(BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        return state.getValue(PART) == GatePart.LEFT
                ? pos.relative(rightOf(facing))
                : pos.relative(rightOf(facing).getOpposite());
    }

    // ---- BlockState setup ------------------------------------------------

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART, HALF, OPEN);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The doors face back toward the placer, opposite the direction they were looking.
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockPos leftLower = context.getClickedPos();
        BlockPos rightLower = leftLower.relative(rightOf(facing));
        BlockPos leftUpper = leftLower.above();
        BlockPos rightUpper = rightLower.above();
        Level level = context.getLevel();
        // Every one of the four cells must be free. Returning null cancels the placement, so a
        // gate is never half-built at placement time.
        if (!canPlaceAt(level, context, leftLower, rightLower, leftUpper, rightUpper)) {
            return null;
        }
        return this.defaultBlockState()
                .setValue(FACING, facing)
                .setValue(PART, GatePart.LEFT)
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(OPEN, false);
    }

    private static boolean canPlaceAt(Level level, BlockPlaceContext context, BlockPos... positions) {
        for (BlockPos p : positions) {
            if (level.isOutsideBuildHeight(p) || !level.getBlockState(p).canBeReplaced(context)) {
                return false;
            }
            // A cell past the world border also blocks placement, even if its block could be
            // replaced.
            if (!level.getWorldBorder().isWithinBounds(p)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only the server builds the gate, and only from the master cell. The other three cells
        // are set directly, so this method never runs for them and they cannot recurse.
        if (level.isClientSide || !isMaster(state)) return;

        Direction facing = state.getValue(FACING);
        BlockPos rightLower = pos.relative(rightOf(facing));
        level.setBlock(rightLower,
                state.setValue(PART, GatePart.RIGHT).setValue(HALF, DoubleBlockHalf.LOWER),
                Block.UPDATE_ALL);
        level.setBlock(pos.above(),
                state.setValue(PART, GatePart.LEFT).setValue(HALF, DoubleBlockHalf.UPPER),
                Block.UPDATE_ALL);
        level.setBlock(rightLower.above(),
                state.setValue(PART, GatePart.RIGHT).setValue(HALF, DoubleBlockHalf.UPPER),
                Block.UPDATE_ALL);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        DoubleBlockHalf half = state.getValue(HALF);
        // Between the two halves, only the face toward this cell's partner matters. Other vertical
        // neighbours fall through to the default handling.
        if (direction.getAxis() == Direction.Axis.Y) {
            boolean expectedAbove = half == DoubleBlockHalf.LOWER && direction == Direction.UP;
            boolean expectedBelow = half == DoubleBlockHalf.UPPER && direction == Direction.DOWN;
            if (!expectedAbove && !expectedBelow) {
                return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
            }
            // The partner must be this block, with the same FACING and PART and the other HALF.
            // OPEN is copied from it so the column stays in sync.
            if (neighborState.is(this)
                    && neighborState.getValue(FACING) == state.getValue(FACING)
                    && neighborState.getValue(PART) == state.getValue(PART)
                    && neighborState.getValue(HALF) != half) {
                return state.setValue(OPEN, neighborState.getValue(OPEN));
            }
            // A missing or mismatched partner turns this cell to air. Its neighbours then fail the
            // same check, so the whole gate collapses.
            return Blocks.AIR.defaultBlockState();
        }
        // Horizontally, only the same-HALF, opposite-PART neighbour is checked. Changes on any
        // other side are ignored here.
        BlockPos otherHoriz = otherHorizontal(pos, state);
        if (!neighborPos.equals(otherHoriz)) {
            return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
        }
        if (neighborState.is(this)
                && neighborState.getValue(FACING) == state.getValue(FACING)
                && neighborState.getValue(HALF) == state.getValue(HALF)
                && neighborState.getValue(PART) != state.getValue(PART)) {
            return state.setValue(OPEN, neighborState.getValue(OPEN));
        }
        return Blocks.AIR.defaultBlockState();
    }

    // ---- Survival ---------------------------------------------------------

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (level.isClientSide) {
            return super.playerWillDestroy(level, pos, state, player);
        }
        BlockPos masterPos = masterPos(pos, state);
        // Non-master cells drop nothing through getDrops. Breaking one in survival therefore drops
        // the master's loot at the broken position. In creative nothing drops.
        if (!isMaster(state) && !player.getAbilities().instabuild) {
            BlockState masterState = level.getBlockState(masterPos);
            if (masterState.is(this)) {
                dropResources(masterState, level, pos, level.getBlockEntity(masterPos), player,
                        player.getMainHandItem());
            }
        }
        for (BlockPos part : allParts(masterPos, state)) {
            // The cell being broken is left to the default destroy handling.
            if (part.equals(pos)) continue;
            BlockState otherState = level.getBlockState(part);
            if (otherState.is(this)) {
                // Drops are suppressed on the other cells so that a gate yields exactly one item.
                level.setBlock(part, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                level.levelEvent(player, LevelEvent.PARTICLES_DESTROY_BLOCK, part, Block.getId(otherState));
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        // Only the master yields loot, so one gate is one item.
        if (!isMaster(state)) return List.of();
        return super.getDrops(state, builder);
    }

    // ---- BlockEntity wiring ----------------------------------------------

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Only the master cell renders the TESR. The other three cells
        // go INVISIBLE so we don't double-draw at origin offsets.
        return isMaster(state) ? RenderShape.ENTITYBLOCK_ANIMATED : RenderShape.INVISIBLE;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the master carries a block entity. The other cells reach it through masterPos.
        if (!isMaster(state)) return null;
        return new PlatformScreenDoorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the master ticks. Clients and the server get separate tick functions.
        if (!isMaster(state)) return null;
        return createTickerHelper(
                type,
                ModBlockEntities.PLATFORM_SCREEN_DOOR.get(),
                level.isClientSide
                        ? (blockLevel, blockPos, blockState, blockEntity) ->
                                PlatformScreenDoorBlockEntity.clientTick(blockLevel, blockPos, blockState,
                                        blockEntity)
                        : (blockLevel, blockPos, blockState, blockEntity) ->
                                PlatformScreenDoorBlockEntity.serverTick(blockLevel, blockPos, blockState,
                                        blockEntity));
    }

    // ---- VoxelShape (driven by BE.openProgress) ---------------------------

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return leafShape(state, resolveProgress(level, pos, state));
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision uses the same sliding slab as the outline, so an opened gap lets entities
        // through.
        return leafShape(state, resolveProgress(level, pos, state));
    }

    /**
     * Pull the open-progress value out of the master's BE. Falls back
     * to the {@link #OPEN} blockstate if the BE isn't reachable.
     */
    private static float resolveProgress(BlockGetter level, BlockPos pos, BlockState state) {
        BlockPos masterPos = masterPos(pos, state);
        // Without the master's block entity, the OPEN blockstate gives only the fully closed or
        // fully open shape, with no in-between.
        BlockEntity be = level.getBlockEntity(masterPos);
        if (be instanceof PlatformScreenDoorBlockEntity pd) {
            return pd.getOpenProgress();
        }
        return state.getValue(OPEN) ? 1.0f : 0.0f;
    }

    /**
     * Compute the LEFT or RIGHT slab shape for {@code state} at the
     * given open-progress (0..1). Used by both {@link #getShape} and
     * {@link #getCollisionShape}.
     */
    public static VoxelShape leafShape(BlockState state, float openProgress) {
        // Clamping keeps the slide within MAX_SLIDE_BLOCKS for progress values outside 0..1.
        float p = Math.max(0.0f, Math.min(1.0f, openProgress));
        // For example, p = 0.5 gives 13/32 = 0.40625 blocks. At p = 1 the slide is 0.8125, so 3/16
        // of the leaf width stays inside its own cell.
        double slide = MAX_SLIDE_BLOCKS * p;
        Direction facing = state.getValue(FACING);
        Direction right = rightOf(facing);
        // LEFT slab slides RIGHT-of-facing axis negated; RIGHT slides positive.
        Direction slideDir = state.getValue(PART) == GatePart.LEFT ? right.getOpposite() : right;
        AABB aabb = doorSlab(facing);
        // The slide direction is always horizontal, so only the X and Z steps are applied.
        return Shapes.create(aabb).move(slideDir.getStepX() * slide, 0.0, slideDir.getStepZ() * slide);
    }

    /**
     * The thin slab a closed door cell occupies on the FACING axis.
     * Coordinates are the same for both LEFT and RIGHT cells —
     * lateral extension is added later in {@link #leafShape}.
     */
    private static AABB doorSlab(Direction facing) {
        // The slab is 3/16 = 0.1875 thick and 1/16 = 0.0625 in from the face. For NORTH this puts
        // it at z 0.75..0.9375.
        double thickness = LEAF_THICKNESS_PIXELS / 16.0;
        double forward = FORWARD_PIXELS / 16.0;
        return switch (facing) {
            case NORTH -> new AABB(0.0, 0.0, 1.0 - thickness - forward, 1.0, 1.0, 1.0 - forward);
            case SOUTH -> new AABB(0.0, 0.0, forward, 1.0, 1.0, forward + thickness);
            case WEST -> new AABB(1.0 - thickness - forward, 0.0, 0.0, 1.0 - forward, 1.0, 1.0);
            case EAST -> new AABB(forward, 0.0, 0.0, forward + thickness, 1.0, 1.0);
            // FACING only holds horizontal directions, so this branch mirrors NORTH purely to
            // complete the switch.
            default -> new AABB(0.0, 0.0, 1.0 - thickness - forward, 1.0, 1.0, 1.0 - forward);
        };
    }

    // ---- Open-state setter -----------------------------------------------

    /**
     * Sync the {@link #OPEN} blockstate across all four cells of the
     * gate occupying {@code pos}, and pass the desired open state on
     * to the master's BE.
     */
    public static void setOpen(Level level, BlockPos pos, BlockState state, boolean open) {
        BlockPos masterPos = masterPos(pos, state);
        BlockState masterState = level.getBlockState(masterPos);
        // With no gate at the master position, nothing changes, not even the cell at pos.
        if (!(masterState.getBlock() instanceof PlatformScreenDoorBlock)) return;
        for (BlockPos p : allParts(masterPos, masterState)) {
            BlockState s = level.getBlockState(p);
            // Cells that are foreign blocks or already in the requested state are skipped. This
            // avoids redundant block updates.
            if (s.is(masterState.getBlock()) && s.getValue(OPEN) != open) {
                // The flag sends the change to clients but does not notify neighbours of it.
                level.setBlock(p, s.setValue(OPEN, open), Block.UPDATE_CLIENTS);
            }
        }
        BlockEntity be = level.getBlockEntity(masterPos);
        if (be instanceof PlatformScreenDoorBlockEntity pd) {
            // The block entity drives the animation. The blockstate is only the fallback used when
            // the block entity cannot be reached.
            pd.setDesiredOpen(open);
        }
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirrored, the LEFT and RIGHT cells swap sides.
        return mirror == Mirror.NONE ? state : state.rotate(mirror.getRotation(state.getValue(FACING))).cycle(PART);
    }
}
