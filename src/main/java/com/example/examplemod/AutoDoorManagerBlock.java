/*
 * A block with a block entity that ticks only on the server and, when clicked with an empty hand
 * or with any item but the bind wand, opens a menu built on that block entity. A click with the
 * wand is stopped here so the wand's own handling runs instead. When the menu opens the server
 * writes, in order, the manager's position, the number of bound doors and each door's position;
 * the client side of the menu must read them back in that same order.
 */
package com.example.examplemod;

import com.example.examplemod.block.entity.AutoDoorManagerBlockEntity;
import com.example.examplemod.menu.AutoDoorManagerMenu;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Auto Door Manager: opens every Platform Screen Door bound to it while it is powered
 * (logic in {@link AutoDoorManagerBlockEntity}). Right-click opens the list of bound doors;
 * with a {@link DoorBindWandItem} in hand the wand selects the manager instead.
 */
public class AutoDoorManagerBlock extends BaseEntityBlock {
    /**
     * Returned by codec(); it builds the block from its properties alone.
     */
    public static final MapCodec<AutoDoorManagerBlock> CODEC = simpleCodec(AutoDoorManagerBlock::new);

    public AutoDoorManagerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends AutoDoorManagerBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Without this the block model would not render, because BaseEntityBlock defaults to an
        // invisible shape.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AutoDoorManagerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client, so serverTick runs only on the server.
        if (level.isClientSide) return null;
        // createTickerHelper gives the ticker only when the requested type is this mod's auto door
        // manager type, and null otherwise.
        return createTickerHelper(type, ModBlockEntities.AUTO_DOOR_MANAGER.get(), AutoDoorManagerBlockEntity::serverTick);
    }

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
        // The wand selects this manager in its own useOn: do not open the screen.
        if (stack.getItem() instanceof DoorBindWandItem) {
            // Skipping the default interaction keeps useWithoutItem from opening the menu over the
            // wand's use.
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        // Any other held item, or an empty hand, falls through to useWithoutItem and opens the
        // menu.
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
        // The menu opens only on the server, for a ServerPlayer, when the block entity is the
        // expected class; in every other case nothing opens but the click still counts as handled.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof AutoDoorManagerBlockEntity be) {
            // The buffer is filled at open time from getBoundDoors, so the client receives the
            // list as it is at that moment, however many doors there are, zero included.
            serverPlayer.openMenu(getMenuProvider(state, level, pos), (RegistryFriendlyByteBuf buf) -> {
                List<BlockPos> doors = be.getBoundDoors();
                buf.writeBlockPos(pos);
                buf.writeVarInt(doors.size());
                for (BlockPos door : doors) {
                    buf.writeBlockPos(door);
                }
            });
        }
        // SUCCESS on the client, so the arm swings, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Nullable
    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Without the expected block entity no provider is built, so no menu can be opened here.
        if (!(level.getBlockEntity(pos) instanceof AutoDoorManagerBlockEntity be)) {
            return null;
        }
        return new SimpleMenuProvider(
            (id, inv, player) -> new AutoDoorManagerMenu(id, inv, be),
            Component.translatable("container.metrocard.auto_door_manager")
        );
    }
}
