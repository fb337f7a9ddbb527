/*
 * A horizontally facing block whose block entity does the navigation and decides per face whether
 * that face is powered; getSignal turns this into 15 or 0. FACING comes from the player's view at
 * placement and follows structure rotation and mirroring, and absoluteToSide maps a world face
 * back to a SeekerSide for the current facing. Right-clicking opens a menu whose buffer carries
 * the position and one mode ordinal per side, unless a wrench or connector is held. Removal drops
 * the stored schedule item, clears the seeker's presence entry and wakes neighbours.
 */
package com.example.examplemod;

import com.example.examplemod.block.SeekerSide;
import com.example.examplemod.block.entity.TrackSeekerBlockEntity;
import com.example.examplemod.menu.TrackSeekerMenu;
import com.example.examplemod.rail.TrackSeekerPresence;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Track Seeker: rides on a train above the track, follows its schedule and drives its
 * front or back face toward the next stop. The four side faces are configured with a
 * wrench (output / input / off); all the navigation lives in {@link TrackSeekerBlockEntity}.
 */
public class TrackSeekerBlock extends BaseEntityBlock {
    public static final MapCodec<TrackSeekerBlock> CODEC = simpleCodec(TrackSeekerBlock::new);

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public TrackSeekerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only the registered default; getStateForPlacement replaces it.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    /**
     * With requiresCorrectToolForDrops, breaking without the right tool drops no block item, yet
     * onRemove still pops the schedule stack.
     */
    public static BlockBehaviour.Properties defaultProperties() {
        return BlockBehaviour.Properties.of()
                .strength(2.0f)
                .requiresCorrectToolForDrops()
                .sound(SoundType.METAL);
    }

    @Override
    protected MapCodec<? extends TrackSeekerBlock> codec() {
        return CODEC;
    }

    /**
     * The side a face belongs to for a block facing {@code facing}: the inverse of
     * {@link SeekerSide#toAbsolute(Direction)}. Front and back are not sides (null).
     */
    @Nullable
    public static SeekerSide absoluteToSide(@Nullable Direction face, Direction facing) {
        // A null face gives null at once.
        if (face == null) return null;
        // Tries each side in turn and returns the one that maps to face under this facing; if none
        // does, the result is null.
        for (SeekerSide side : SeekerSide.values()) {
            if (side.toAbsolute(facing) == face) return side;
        }
        return null;
    }

    // ---- BlockState setup ------------------------------------------------

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Front points the way the player looks: place it facing the train's forward direction.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING is stored, so the sides, which are worked out from it, rotate along with it.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror is turned into a rotation for this facing: LEFT_RIGHT flips a NORTH-facing
        // seeker to SOUTH but leaves an EAST-facing one unchanged, and FRONT_BACK does the same
        // for the east-west axis.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    // ---- Interaction -------------------------------------------------------

    @Override
    protected ItemInteractionResult useItemOn(
        ItemStack stack,
        BlockState state,
        Level level,
        BlockPos pos,
        Player player,
        InteractionHand hand,
        BlockHitResult hitResult
    ) {
        // The wrench is handled by TrackSeekerWrenchClient (side faces) and the connector binds
        // the seeker in its own useOn: neither opens the screen.
        if (ModWrench.isWrench(stack) || stack.getItem() instanceof AutomationConnectorItem) {
            // SKIP_DEFAULT_BLOCK_INTERACTION keeps useWithoutItem, and so the menu, from running
            // while still letting the held item's own use go ahead.
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        // Any other item falls through to useWithoutItem and opens the menu.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(
        BlockState state,
        Level level,
        BlockPos pos,
        Player player,
        BlockHitResult hitResult
    ) {
        // Server only; the menu made here gets the block entity itself, while the client gets only
        // the buffer written below.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof TrackSeekerBlockEntity be) {
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new TrackSeekerMenu(id, inv, be),
                    Component.translatable("container.metrocard.track_seeker")
            ), buf -> {
                buf.writeBlockPos(pos);
                // One VarInt per SeekerSide in declaration order, each the ordinal of that face's
                // mode; the reader must use the same order, and reordering the mode enum changes
                // what each number means.
                for (SeekerSide side : SeekerSide.values()) {
                    buf.writeVarInt(be.getFaceMode(side).ordinal());
                }
            });
        }
        // Returns SUCCESS on the client and CONSUME on the server, so both sides treat the click
        // as handled.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    // ---- Removal -------------------------------------------------------------

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Skipped when the block stays the same and only its state changes.
        if (!state.is(newState.getBlock())) {
            // Runs before super.onRemove removes the block entity, and only on the server, so the
            // schedule is dropped once.
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof TrackSeekerBlockEntity be) {
                ItemStack schedule = be.getScheduleStack();
                if (!schedule.isEmpty()) {
                    // A copy is dropped so the item entity does not share the block entity's own
                    // stack.
                    popResource(level, pos, schedule.copy());
                }
                TrackSeekerPresence.clear(be);
            }
            // Unlike the station, neighbours are woken whether or not a face was powered, because
            // power here comes from the block entity, not from a state property.
            level.updateNeighborsAt(pos, this);
            for (Direction dir : Direction.values()) {
                level.updateNeighborsAt(pos.relative(dir), this);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    // ---- Redstone ---------------------------------------------------------

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // direction points from the neighbour to this block, so the face is its opposite.
        if (level.getBlockEntity(pos) instanceof TrackSeekerBlockEntity be
                && be.isPoweringToward(direction.getOpposite())) {
            // Full strength on each face the block entity powers; every other face, and a missing
            // block entity, gives 0.
            return 15;
        }
        return 0;
    }

    // ---- BlockEntity wiring ----------------------------------------------

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock would otherwise render nothing; MODEL draws the block model.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each seeker gets its own block entity, which holds the schedule, face modes and
        // navigation state used above.
        return new TrackSeekerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Navigation ticks only on the server; the client gets no ticker.
        if (level.isClientSide) return null;
        return createTickerHelper(type, ModBlockEntities.TRACK_SEEKER.get(), TrackSeekerBlockEntity::serverTick);
    }
}
