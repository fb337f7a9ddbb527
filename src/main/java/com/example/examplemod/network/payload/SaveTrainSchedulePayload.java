/*
 * Saves a train schedule onto the train schedule item in the player's main or off hand, and holds
 * the validation shared with the schedule board payload. The handler acts only if the chosen hand
 * holds the TRAIN_SCHEDULE item, validates a copy of the schedule against the level's
 * MetroCloudData, and writes it to the stack only when validation returns null.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.ModItems;
import com.example.examplemod.TrainScheduleItem;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.schedule.TrainSchedule;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SaveTrainSchedulePayload(boolean mainHand, TrainSchedule schedule) implements CustomPacketPayload {
    public static final Type<SaveTrainSchedulePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "save_train_schedule"));

    public static final StreamCodec<FriendlyByteBuf, SaveTrainSchedulePayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // One boolean picks the hand, true for the main hand and false for the off hand,
                // and the schedule bytes follow it.
                buf.writeBoolean(payload.mainHand());
                payload.schedule().write(buf);
            },
            buf -> new SaveTrainSchedulePayload(buf.readBoolean(), TrainSchedule.read(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SaveTrainSchedulePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                InteractionHand hand = payload.mainHand() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                ItemStack stack = player.getItemInHand(hand);
                // Any other item in the chosen hand, or an empty hand, makes the packet do nothing
                // and show no message.
                if (stack.is(ModItems.TRAIN_SCHEDULE.get())) {
                    TrainSchedule schedule = payload.schedule().copy();
                    MetroCloudData cloud = MetroCloudData.get(player.serverLevel());
                    Component error = validateSchedule(cloud, schedule);
                    if (error != null) {
                        player.displayClientMessage(error, true);
                        return;
                    }
                    TrainScheduleItem.setSchedule(stack, schedule);
                    player.displayClientMessage(Component.translatable("message.metrocard.train_schedule.saved"), true);
                }
            }
        });
    }

    /** 时刻表保存校验：线路须存在于 cloud，每站须存在于该线路。 */
    static Component validateSchedule(MetroCloudData cloud, TrainSchedule schedule) {
        // Returns null when the schedule is valid, otherwise the first error found: a blank or
        // unknown line fails before any stop is examined, then stops are checked in order and the
        // first bad one decides the message.
        String line = schedule.lineName();
        if (line.isBlank() || !cloud.isKnownRailLine(line)) {
            return Component.translatable("gui.metrocard.train_schedule.unknown_line");
        }
        for (var stop : schedule.stops()) {
            String station = stop.stationName();
            // Blank station names are skipped, so an empty stop passes; for line A, a stop named
            // only on line B yields station_wrong_line, while a name found on no line yields
            // unknown_station.
            if (!station.isBlank() && !cloud.isKnownRailStationOnLine(line, station)) {
                // 区分「完全不存在」与「存在但属于其他线路」，给出更精确的提示
                boolean exists = cloud.getKnownRailStationNames().stream().anyMatch(s ->
                        MetroCloudData.normalizeStationName(s).equalsIgnoreCase(MetroCloudData.normalizeStationName(station)));
                return Component.translatable(exists
                        ? "gui.metrocard.train_schedule.station_wrong_line"
                        : "gui.metrocard.train_schedule.unknown_station");
            }
        }
        return null;
    }
}
