/*
 * Sends the server's known line names and the stations on each line to the client. These fill in
 * suggestions on the TrainScheduleScreen. The list and the map are encoded one after the other
 * with the MetroCloudData UTF helpers.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.client.screen.TrainScheduleScreen;
import com.example.examplemod.cloud.MetroCloudData;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncScheduleSuggestionsPayload(List<String> lines, Map<String, List<String>> stationsByLine) implements CustomPacketPayload {
    public static final Type<SyncScheduleSuggestionsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "sync_schedule_suggestions"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncScheduleSuggestionsPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // The list is written before the map. The decoder's constructor call reads them in
                // the same order, because Java evaluates arguments from left to right.
                MetroCloudData.writeUtfList(buf, payload.lines());
                MetroCloudData.writeUtfListMap(buf, payload.stationsByLine());
            },
            buf -> new SyncScheduleSuggestionsPayload(MetroCloudData.readUtfList(buf), MetroCloudData.readUtfListMap(buf))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncScheduleSuggestionsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
            Screen screen = minecraft.screen;
            // If the schedule screen has been closed by the time this runs, the suggestions are
            // thrown away and nothing else stores them.
            if (screen instanceof TrainScheduleScreen trainScheduleScreen) {
                trainScheduleScreen.setSuggestions(payload.lines(), payload.stationsByLine());
            }
        });
    }
}
