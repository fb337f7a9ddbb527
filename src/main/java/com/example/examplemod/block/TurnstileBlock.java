package com.example.examplemod.block;

import com.example.examplemod.MetroCardItem;
import com.example.examplemod.ModBlockEntities;
import com.example.examplemod.block.entity.TurnstileBlockEntity;
import com.example.examplemod.cloud.MetroCloudData;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Fare gate — a {@code 2 wide × 1 tall} turnstile with a swing leaf on
 * each half.
 *
 * <h3>Layout</h3>
 * {@code PART}=LEFT is the master: it holds the {@link TurnstileBlockEntity}
 * (station / line config, open animation, drawn by the renderer for both
 * leaves) and gives the redstone signal. {@code PART}=RIGHT sits at
 * {@link #rightOf(Direction) rightOf(FACING)} of the master.
 *
 * <h3>Swipe</h3>
 * Right-clicking either half with a Metro Card asks
 * {@link MetroCloudData} to start (entrance) or finish (exit) a trip. On
 * success {@link #STATUS} goes to 1 on both halves and the leaves open;
 * when they have closed again the block entity calls
 * {@link #finishClose}, which puts {@link #STATUS} back to 0.
 */
public abstract class TurnstileBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * LEFT is the master with the block entity; RIGHT is a passive partner.
     */
    public static final EnumProperty<GatePart> PART = EnumProperty.create("part", GatePart.class);
    /** 0 = idle, 1 = open (passage granted, LEFT powered). */
    public static final IntegerProperty STATUS = IntegerProperty.create("status", 0, 1);

    protected TurnstileBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, GatePart.LEFT)
                .setValue(STATUS, 0));
    }

    @Override
    protected abstract MapCodec<? extends TurnstileBlock> codec();

    /** True for the entrance gate (starts a trip), false for the exit gate (ends it). */
    protected abstract boolean isEntranceGate();

    // ---- Part helpers -----------------------------------------------------

    /** "Right" of the gate when viewed from the front (FACING).
     *  For FACING=NORTH this is geographically EAST. */
    public static Direction rightOf(Direction facing) {
        // Clockwise of the facing: NORTH gives EAST, EAST gives SOUTH.
        return facing.getClockWise();
    }

    /** True iff {@code state} is the LEFT half — the master holding the block entity. */
    private static boolean isMaster(BlockState state) {
        return state.getValue(PART) == GatePart.LEFT;
    }

    /** Translate either half to the LEFT master. */
    public static BlockPos masterPos(BlockPos pos, BlockState state) {
        if (isMaster(state)) {
            return pos;
        }
        // The RIGHT half's master is one step back toward the left.
        return pos.relative(rightOf(state.getValue(FACING)).getOpposite());
    }

    /** {@code pos}'s partner — the opposite {@code PART}. */
    public static BlockPos otherHalfPos(BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        return isMaster(state)
                ? pos.relative(rightOf(facing))
                : pos.relative(rightOf(facing).getOpposite());
    }

    // ---- BlockState setup ------------------------------------------------

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART, STATUS);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces back toward the placing player.
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockPos left = context.getClickedPos();
        BlockPos right = left.relative(rightOf(facing));
        Level level = context.getLevel();
        // Returning null cancels placement, so a gate is only placed when both halves fit: the
        // right cell must be replaceable and inside the world border.
        if (!level.getBlockState(right).canBeReplaced(context) || !level.getWorldBorder().isWithinBounds(right)) {
            return null;
        }
        return this.defaultBlockState()
                .setValue(FACING, facing)
                .setValue(PART, GatePart.LEFT)
                .setValue(STATUS, 0);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only the master places its partner. setBlock does not call setPlacedBy, so placing the
        // RIGHT half does not recurse.
        if (level.isClientSide || !isMaster(state)) return;

        // The RIGHT half copies the master's FACING and STATUS.
        level.setBlock(otherHalfPos(pos, state), state.setValue(PART, GatePart.RIGHT), Block.UPDATE_ALL);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only a change at the partner's position can orphan this half.
        if (!neighborPos.equals(otherHalfPos(pos, state))) {
            return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
        }
        // The partner must be this block, with the same facing and the opposite part. Anything
        // else, such as another gate turned differently, counts as gone.
        if (neighborState.is(this)
                && neighborState.getValue(FACING) == state.getValue(FACING)
                && neighborState.getValue(PART) != state.getValue(PART)) {
            return state;
        }
        // The other half is gone: an orphaned half goes too.
        return Blocks.AIR.defaultBlockState();
    }

    // ---- Survival ---------------------------------------------------------

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Breaking the master lets the RIGHT half collapse through updateShape (it drops nothing).
        // Breaking the RIGHT half drops the master's item here and removes the master silently.
        if (!level.isClientSide && !isMaster(state)) {
            BlockPos masterPos = masterPos(pos, state);
            BlockState masterState = level.getBlockState(masterPos);
            if (masterState.is(this)) {
                // In creative, or without the right tool, the master is removed with no drop.
                if (!player.getAbilities().instabuild && player.hasCorrectToolForDrops(masterState)) {
                    // The drop spawns at the broken RIGHT half, with loot from the master's state
                    // and block entity.
                    dropResources(masterState, level, pos, level.getBlockEntity(masterPos), player,
                            player.getMainHandItem());
                }
                // Drops are suppressed so the master's item does not drop a second time.
                level.setBlock(masterPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                // This plays the master's break particles and sound, which a plain setBlock to air
                // does not.
                level.levelEvent(player, LevelEvent.PARTICLES_DESTROY_BLOCK, masterPos, Block.getId(masterState));
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        // Only the master drops the gate item, so one gate yields one item.
        if (!isMaster(state)) return List.of();
        return super.getDrops(state, builder);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only the master is registered, and an update that merely changes state (STATUS, FACING)
        // keeps the entry.
        if (!state.is(newState.getBlock()) && isMaster(state) && level instanceof ServerLevel serverLevel) {
            MetroCloudData.get(serverLevel).unregisterTurnstile(serverLevel.dimension(), pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    // ---- Swipe ------------------------------------------------------------

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        if (!(stack.getItem() instanceof MetroCardItem)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        BlockPos masterPos = masterPos(pos, state);
        // With no master block entity there is nothing to swipe against.
        if (!(level.getBlockEntity(masterPos) instanceof TurnstileBlockEntity gate)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // From here on the card is used on the gate, never on its own (no card screen).
        if (gate.getPhase() != TurnstileBlockEntity.Phase.IDLE || !(level instanceof ServerLevel serverLevel)) {
            // A swipe while the leaves are still moving is swallowed without calling the cloud.
            // The client always lands here, before any result is known.
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        }

        MetroCloudData cloud = MetroCloudData.get(serverLevel);
        MetroCloudData.TurnstileSwipeResult result = isEntranceGate()
                ? cloud.handleEntranceSwipe(serverLevel, stack, gate.getStationName(), gate.getLineName(),
                        gate.isMultiPortal(), gate.getPortalName())
                : cloud.handleExitSwipe(serverLevel, stack, gate.getStationName(), gate.getLineName(),
                        gate.isMultiPortal(), gate.getPortalName());
        // On failure, errorKey picks the message suffix. The card is still consumed as an
        // interaction, so nothing else uses it.
        if (!result.success()) {
            player.displayClientMessage(Component.translatable("message.metrocard.gate." + result.errorKey()), true);
            return ItemInteractionResult.CONSUME;
        }

        if (isEntranceGate()) {
            player.displayClientMessage(
                    Component.translatable("message.metrocard.gate.entry_ok", gate.getStationName()), true);
        } else {
            player.displayClientMessage(Component.translatable("message.metrocard.gate.exit_ok",
                    formatFare(result.fare()), result.stationCount()), true);
        }
        // Both halves go to STATUS 1, which powers the master. The block entity then runs the leaf
        // animation and calls finishClose at the end.
        setStatus(level, masterPos, 1);
        gate.beginOpen();
        return ItemInteractionResult.CONSUME;
    }

    private static String formatFare(double fare) {
        // Values within 1e-6 of a whole number print without decimals: 3.0000001 gives "3", and
        // 2.5 gives "2.50". Locale.ROOT keeps the dot as the decimal separator.
        return Math.abs(fare - Math.rint(fare)) < 1e-6
                ? String.valueOf((int) Math.rint(fare))
                : String.format(Locale.ROOT, "%.2f", fare);
    }

    // ---- Open / close state ---------------------------------------------

    /** Called by the master's block entity once the leaves have closed. */
    public void finishClose(Level level, BlockPos pos, BlockState state) {
        // Either half's position works here, since it is mapped to the master.
        setStatus(level, masterPos(pos, state), 0);
    }

    /** Sync {@link #STATUS} across both halves and tell the neighbours (redstone). */
    private void setStatus(Level level, BlockPos masterPos, int status) {
        BlockState masterState = level.getBlockState(masterPos);
        // If the master is already gone, neither half is touched.
        if (!masterState.is(this)) return;
        BlockPos other = otherHalfPos(masterPos, masterState);
        for (BlockPos p : new BlockPos[]{masterPos, other}) {
            BlockState s = level.getBlockState(p);
            // Only halves whose STATUS differs are rewritten, and a missing partner is skipped.
            if (s.is(this) && s.getValue(STATUS) != status) {
                level.setBlock(p, s.setValue(STATUS, status), Block.UPDATE_ALL);
            }
        }
        // Neighbours are told even when no state changed, so redstone next to either half re-reads
        // the master's output.
        level.updateNeighborsAt(masterPos, this);
        level.updateNeighborsAt(other, this);
    }

    // ---- Redstone ---------------------------------------------------------

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Only the master emits, so the RIGHT half never powers anything.
        return isMaster(state);
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // This is strength 15 on every side while STATUS is 1.
        return isMaster(state) && state.getValue(STATUS) == 1 ? 15 : 0;
    }

    // ---- BlockEntity wiring ----------------------------------------------

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Both halves draw their cabinet model; the leaves come from the master's renderer.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The RIGHT half has no block entity. Everything reading config or progress goes through
        // masterPos.
        if (!isMaster(state)) return null;
        TurnstileBlockEntity be = new TurnstileBlockEntity(pos, state);
        // The entrance or exit role is fixed when the block entity is created, from the subclass.
        be.setEntrance(isEntranceGate());
        return be;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the master ticks, on both client and server.
        if (!isMaster(state)) return null;
        return level.isClientSide
                ? createTickerHelper(type, ModBlockEntities.TURNSTILE.get(), TurnstileBlockEntity::clientTick)
                : createTickerHelper(type, ModBlockEntities.TURNSTILE.get(), TurnstileBlockEntity::serverTick);
    }

    // ---- VoxelShape (driven by BE.openProgress) ---------------------------

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Outline and collision follow openProgress, so the passage clears as the leaves swing.
        return BlockShapes.gate(state.getValue(FACING), resolveProgress(level, pos, state), state.getValue(PART));
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return BlockShapes.gate(state.getValue(FACING), resolveProgress(level, pos, state), state.getValue(PART));
    }

    /**
     * Pull the open-progress value out of the master's BE. Falls back
     * to the {@link #STATUS} blockstate if the BE isn't reachable.
     */
    private static float resolveProgress(BlockGetter level, BlockPos pos, BlockState state) {
        BlockEntity be = level.getBlockEntity(masterPos(pos, state));
        if (be instanceof TurnstileBlockEntity gate) {
            return gate.getOpenProgress();
        }
        // Without a reachable block entity, the shape snaps to fully open or fully closed from
        // STATUS.
        return state.getValue(STATUS) == 1 ? 1.0f : 0.0f;
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirrored, the LEFT and RIGHT halves swap sides.
        return mirror == Mirror.NONE ? state : state.rotate(mirror.getRotation(state.getValue(FACING))).cycle(PART);
    }
}
