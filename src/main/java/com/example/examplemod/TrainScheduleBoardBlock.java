/*
 * Defines a facing block with the user-manage shape that owns a TrainScheduleBoardBlockEntity and
 * opens the train schedule board menu on empty-handed use. On the server, opening the menu also
 * sends extra data: the block position, the entity's schedule, and the rail line names and
 * per-line station lists from MetroCloudData for the player's level. The client side of the menu
 * has to read these in the same order they are written.
 */
package com.example.examplemod;

import com.example.examplemod.block.BlockShapes;
import com.example.examplemod.block.ModFacingBlock;
import com.example.examplemod.block.entity.TrainScheduleBoardBlockEntity;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.menu.TrainScheduleBoardMenu;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class TrainScheduleBoardBlock extends ModFacingBlock implements EntityBlock {
    public static final MapCodec<TrainScheduleBoardBlock> CODEC = simpleCodec(TrainScheduleBoardBlock::new);

    public TrainScheduleBoardBlock(BlockBehaviour.Properties properties) {
        super(properties, BlockShapes.USER_MANAGE);
    }

    @Override
    protected MapCodec<? extends TrainScheduleBoardBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed board gets its own entity, whose schedule is sent whenever the menu opens.
        return new TrainScheduleBoardBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(
        BlockState state,
        Level level,
        BlockPos pos,
        Player player,
        BlockHitResult hitResult
    ) {
        // If the entity at pos is missing or of another type, no menu opens, yet the method still
        // reports success.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof TrainScheduleBoardBlockEntity be) {
            // Buffer order is fixed: position, schedule, line names, then stations by line.
            serverPlayer.openMenu(getMenuProvider(state, level, pos), buf -> {
                buf.writeBlockPos(pos);
                be.getSchedule().write(buf);
                MetroCloudData cloud = MetroCloudData.get(serverPlayer.serverLevel());
                MetroCloudData.writeUtfList(buf, cloud.getKnownRailLineNames());
                MetroCloudData.writeUtfListMap(buf, cloud.getRailStationsByLine());
            });
        }
        // SUCCESS on the client swings the hand; CONSUME on the server ends the interaction.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // The lambda ignores its player argument; the menu receives only the window id and
        // inventory, and the opening buffer carries the rest.
        return new SimpleMenuProvider(
            (id, inv, player) -> new TrainScheduleBoardMenu(id, inv),
            Component.translatable("container.metrocard.train_schedule_board")
        );
    }
}
