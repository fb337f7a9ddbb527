/*
 * Answers a client's empty request with the server's known rail line names and the stations
 * grouped by line, sent back only to the requesting player as a SyncScheduleSuggestionsPayload.
 * The request carries no data, and the reply is built from the level's MetroCloudData at the
 * moment the work runs.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.cloud.MetroCloudData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RequestScheduleSuggestionsPayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RequestScheduleSuggestionsPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "request_schedule_suggestions"));

    /**
     * StreamCodec.unit writes no bytes and decodes to this one instance, which works because a
     * field-less record has a single equal value.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestScheduleSuggestionsPayload> STREAM_CODEC =
            StreamCodec.unit(new RequestScheduleSuggestionsPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RequestScheduleSuggestionsPayload payload, IPayloadContext context) {
        // enqueueWork moves the read of the level's cloud data off the network thread and onto the
        // main server thread.
        context.enqueueWork(() -> {
            // A context whose player is not a ServerPlayer ends here with nothing sent back.
            if (context.player() instanceof ServerPlayer player) {
                MetroCloudData cloud = MetroCloudData.get(player.serverLevel());
                PacketDistributor.sendToPlayer(player, new SyncScheduleSuggestionsPayload(
                        cloud.getKnownRailLineNames(), cloud.getRailStationsByLine()));
            }
        });
    }
}
