/*
 * Defines a facing block with the register-terminal shape that opens the register terminal menu
 * only when a player uses it while holding a MetroCardItem. Empty-handed use passes, and any other
 * held item fails. The menu is opened on the server through getMenuProvider, which wraps
 * RegisterTerminalMenu in a SimpleMenuProvider with a translated title.
 */
package com.example.examplemod;

import com.example.examplemod.block.BlockShapes;
import com.example.examplemod.block.ModFacingBlock;
import com.example.examplemod.menu.RegisterTerminalMenu;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Register terminal: right-click while holding a MetroCardItem to open the register terminal menu.
 */
public class RegisterTerminalBlock extends ModFacingBlock {
    /**
     * simpleCodec rebuilds the block from its properties alone, so the constructor has to keep
     * taking only Properties.
     */
    public static final MapCodec<RegisterTerminalBlock> CODEC = simpleCodec(RegisterTerminalBlock::new);

    public RegisterTerminalBlock(BlockBehaviour.Properties properties) {
        super(properties, BlockShapes.REGISTER_TERMINAL);
    }

    @Override
    protected MapCodec<? extends RegisterTerminalBlock> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(
        BlockState state,
        Level level,
        BlockPos pos,
        Player player,
        BlockHitResult hitResult
    ) {
        // PASS rather than a success result, so an empty-handed click does nothing at this block.
        return InteractionResult.PASS;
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
        // Non-card items are rejected with FAIL, so holding anything else never reaches the menu
        // code.
        if (!(stack.getItem() instanceof MetroCardItem)) {
            return ItemInteractionResult.FAIL;
        }

        // Only the server opens the menu. The client skips this branch but still returns SUCCESS
        // from sidedSuccess, so the hand swing plays on both sides.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(getMenuProvider(state, level, pos));
        }

        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // The lambda ignores its player argument; the menu is built from the window id and player
        // inventory only.
        return new SimpleMenuProvider(
            (id, inv, player) -> new RegisterTerminalMenu(id, inv),
            Component.translatable("container.metrocard.register_terminal")
        );
    }
}
