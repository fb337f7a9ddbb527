/*
 * A facing block with the ticket machine shape that opens the recharge menu when clicked with a
 * MetroCardItem. On the server the menu is opened with the machine's position written to the
 * buffer, and the menu is built from that same position. An empty hand is passed to the default
 * block interaction, and any other item gets FAIL.
 */
package com.example.examplemod;

import com.example.examplemod.block.BlockShapes;
import com.example.examplemod.block.ModFacingBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Recharge machine: right-click while holding a MetroCardItem to open the recharge menu.
 * Other items cannot open it; an empty hand does nothing.
 */
public class RechargeBlock extends ModFacingBlock {
    public static final MapCodec<RechargeBlock> CODEC = simpleCodec(RechargeBlock::new);

    public RechargeBlock(BlockBehaviour.Properties properties) {
        // The ticket machine shape is handed to ModFacingBlock.
        super(properties, BlockShapes.TICKET_MACHINE);
    }

    @Override
    protected MapCodec<? extends RechargeBlock> codec() {
        return CODEC;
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
        if (stack.isEmpty()) {
            // An empty hand falls through to useWithoutItem and does not open the menu here.
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!(stack.getItem() instanceof MetroCardItem)) {
            // FAIL ends the click here, so other items neither open the menu nor reach the default
            // interaction.
            return ItemInteractionResult.FAIL;
        }

        // The menu opens only on the server, for a ServerPlayer; the client still returns success
        // below.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            // The client menu reads the machine's position (RechargeMenu's buffer constructor).
            serverPlayer.openMenu(getMenuProvider(state, level, pos), buf -> buf.writeBlockPos(pos));
        }

        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Each provider builds a RechargeMenu bound to this machine's position.
        return new SimpleMenuProvider(
            (id, inv, player) -> new RechargeMenu(id, inv, pos),
            Component.translatable("container.metrocard.recharge")
        );
    }
}
