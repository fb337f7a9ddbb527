/*
 * Terminal block that, when used without an item on the server, opens the user management menu and
 * sends the current account list from MetroCloudData along with it. The menu itself is built from
 * only the id and inventory, so the accounts reach the client solely through the extra buffer.
 */
package com.example.examplemod;

import com.example.examplemod.block.BlockShapes;
import com.example.examplemod.block.ModFacingBlock;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.menu.UserManageMenu;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * 云系统终端：右键 → 用户管理。每次打开时从 SavedData 取最新的用户列表。
 */
public class UserManageToolBlock extends ModFacingBlock {
    public static final MapCodec<UserManageToolBlock> CODEC =
            simpleCodec(UserManageToolBlock::new);

    public UserManageToolBlock(BlockBehaviour.Properties properties) {
        super(properties, BlockShapes.USER_MANAGE);
    }

    @Override
    protected MapCodec<? extends UserManageToolBlock> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide() && player instanceof ServerPlayer sp) {
            // The buffer writer runs at open time, so each opening carries whatever MetroCloudData
            // holds then; the client menu must read it in the same layout writeAccounts produces.
            sp.openMenu(getMenuProvider(state, level, pos),
                    buf -> MetroCloudData.get(sp.serverLevel()).writeAccounts(buf));
        }
        // Returns success on both sides, though only the server opens anything.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return new SimpleMenuProvider(
                (id, inv, p) -> new UserManageMenu(id, inv),
                Component.translatable("container.metrocard.user_manage"));
    }
}
