/*
 * A block whose only state is a POWERED flag, emitted as full-strength redstone on every side,
 * while its block entity holds the bound track, station name and line name. On the server,
 * placement copies the placing item's track selection into the block entity. Right-click opens a
 * menu whose opening buffer carries the position, both names, an optional track and a
 * line-ownership map. Removal wakes neighbours if powered, then drops the station from the shared
 * cloud data. Only the server gets a ticker.
 */
package com.example.examplemod;

import com.example.examplemod.block.entity.MetroRailStationBlockEntity;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.menu.MetroRailStationMenu;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Metro Rail Station: bound on placement to the track the item selected; powered while a
 * Track Seeker heading for that track has arrived. Breaking it removes its cloud entry.
 */
public class MetroRailStationBlock extends BaseEntityBlock {
    public static final MapCodec<MetroRailStationBlock> CODEC = simpleCodec(MetroRailStationBlock::new);

    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public MetroRailStationBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Stations start unpowered; nothing in this class sets POWERED to true, and getSignal
        // reads the flag as it stands.
        this.registerDefaultState(this.stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected MapCodec<? extends MetroRailStationBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Binding is done on the server only; the client copy of the block entity is left
        // untouched here.
        if (level.isClientSide) return;
        // The item clears its selection only after placing, so it is still on the stack here.
        BlockPos track = MetroRailStationBlockItem.getSelectedTrack(stack);
        // With no selected track nothing is bound, so the station stays unbound and the menu
        // buffer later reports that with a false flag.
        if (track != null && level.getBlockEntity(pos) instanceof MetroRailStationBlockEntity be) {
            be.setBoundTrack(track,
                    MetroRailStationBlockItem.getSelectedDirection(stack),
                    MetroRailStationBlockItem.getSelectedApproachTravel(stack));
        }
    }

    @Override
    protected InteractionResult useWithoutItem(
        BlockState state,
        Level level,
        BlockPos pos,
        Player player,
        BlockHitResult hitResult
    ) {
        // The menu opens only on the server and only when the station's block entity exists; the
        // client just reports success below.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof MetroRailStationBlockEntity be) {
            // The buffer order is position, station name, line name, has-track flag, the track if
            // present, then the ownership map; the reading side must follow the same order, and
            // each name is capped at 64 characters by writeUtf.
            serverPlayer.openMenu(getMenuProvider(state, level, pos), buf -> {
                buf.writeBlockPos(pos);
                buf.writeUtf(be.getStationName(), 64);
                buf.writeUtf(be.getLineName(), 64);
                BlockPos track = be.getBoundTrack();
                buf.writeBoolean(track != null);
                if (track != null) {
                    buf.writeBlockPos(track);
                }
                MetroCloudData cloud = MetroCloudData.get(serverPlayer.serverLevel());
                // Line ownership from the cloud data for rail stations other than this position,
                // so this station's own entry is left out.
                MetroCloudData.writeStringMap(buf, cloud.getRailStationLineOwnershipExcluding(level.dimension(), pos));
            });
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // The menu is built from only the window id and inventory; station data reaches the client
        // through the buffer written in useWithoutItem.
        return new SimpleMenuProvider(
            (id, inv, player) -> new MetroRailStationMenu(id, inv),
            Component.translatable("container.metrocard.metro_rail_station")
        );
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The block entity must be fetched before super.onRemove removes it; when only the state
        // changes on the same block, it stays null, so nothing is unregistered.
        BlockEntity removed = state.is(newState.getBlock()) ? null : level.getBlockEntity(pos);
        if (!state.is(newState.getBlock())) {
            // Only a powered station wakes both its own neighbours and each adjacent position's
            // neighbours, so blocks one step further out also recheck their input once the 15
            // signal is gone.
            if (state.getValue(POWERED)) {
                level.updateNeighborsAt(pos, this);
                for (Direction dir : Direction.values()) {
                    level.updateNeighborsAt(pos.relative(dir), this);
                }
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
        // After the block entity is gone, so that this station no longer counts as one still holding the name.
        if (level instanceof ServerLevel serverLevel && removed instanceof MetroRailStationBlockEntity be) {
            // No ghost arrivals: the cloud entry goes with the block.
            MetroCloudData.get(serverLevel).unregisterRailStation(serverLevel, serverLevel.dimension(), pos,
                    be.getStationName(), be.getLineName(), be.getBoundTrack());
        }
    }

    // ---- Redstone ---------------------------------------------------------

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Direction is ignored, so a powered station gives 15 to every side.
        return state.getValue(POWERED) ? 15 : 0;
    }

    // ---- BlockEntity wiring ----------------------------------------------

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape; MODEL makes the block model draw.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MetroRailStationBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client; on the server createTickerHelper gives null unless type is the
        // rail station's type.
        if (level.isClientSide) return null;
        return createTickerHelper(type, ModBlockEntities.METRO_RAIL_STATION.get(), MetroRailStationBlockEntity::serverTick);
    }
}
