/*
 * Saves a preset train schedule onto a train schedule board block. The server requires a loaded
 * position, an open TrainScheduleBoardMenu and a player within 64 blocks, then checks a copy of
 * the schedule with SaveTrainSchedulePayload.validateSchedule against the level's cloud data and
 * stores it on the block entity only when no error comes back. An error is shown in the action bar
 * and leaves the board unchanged.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.block.entity.TrainScheduleBoardBlockEntity;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.menu.TrainScheduleBoardMenu;
import com.example.examplemod.schedule.TrainSchedule;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 服务器校验并保存列车时刻板方块的预设时刻表。 */
public record SaveTrainScheduleBoardPayload(BlockPos pos, TrainSchedule schedule) implements CustomPacketPayload {
    public static final Type<SaveTrainScheduleBoardPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "save_train_schedule_board"));

    /**
     * The position is written before the schedule, whose bytes are produced by TrainSchedule.write
     * and parsed by TrainSchedule.read, so the decoder reads them in that same order.
     */
    public static final StreamCodec<FriendlyByteBuf, SaveTrainScheduleBoardPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeBlockPos(payload.pos());
                payload.schedule().write(buf);
            },
            buf -> new SaveTrainScheduleBoardPayload(buf.readBlockPos(), TrainSchedule.read(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SaveTrainScheduleBoardPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            Level level = player.serverLevel();
            // Any one failing condition drops the packet silently; the reach test is the same
            // squared-distance limit of 4096, or 64 blocks, used for rail stations.
            if (!level.isLoaded(payload.pos()) || !(player.containerMenu instanceof TrainScheduleBoardMenu)
                    || player.distanceToSqr(payload.pos().getCenter()) > 64.0D * 64.0D) {
                return;
            }

            BlockEntity blockEntity = level.getBlockEntity(payload.pos());
            if (blockEntity instanceof TrainScheduleBoardBlockEntity be) {
                // The object returned by copy() is both validated and stored, so the board
                // receives exactly the schedule that passed the check.
                TrainSchedule schedule = payload.schedule().copy();
                Component error = SaveTrainSchedulePayload.validateSchedule(MetroCloudData.get(player.serverLevel()), schedule);
                if (error != null) {
                    player.displayClientMessage(error, true);
                    return;
                }
                be.setSchedule(schedule);
                player.displayClientMessage(Component.translatable("message.metrocard.train_schedule.saved"), true);
            }
        });
    }
}
