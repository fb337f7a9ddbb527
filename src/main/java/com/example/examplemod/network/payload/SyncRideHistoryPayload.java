/*
 * Brings a named account's ride history from the server to the client as a list of text lines. On
 * arrival, the client opens a RideHistoryScreen on top of whatever screen is showing.
 */
package com.example.examplemod.network.payload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncRideHistoryPayload(String accountName, List<String> lines) implements CustomPacketPayload {
    public static final Type<SyncRideHistoryPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "sync_ride_history"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncRideHistoryPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUtf(payload.accountName());
                // The list is written as a VarInt count followed by that many strings. The decoder
                // reads the count first to know how many strings follow.
                buf.writeVarInt(payload.lines().size());
                for (String line : payload.lines()) {
                    buf.writeUtf(line);
                }
            },
            buf -> {
                String accountName = buf.readUtf();
                int size = buf.readVarInt();
                // The list is sized to the received count in advance, which avoids resizing as the
                // entries are added.
                List<String> lines = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    lines.add(buf.readUtf());
                }
                return new SyncRideHistoryPayload(accountName, lines);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncRideHistoryPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
            // The history is shown only if some screen is already open, and that screen becomes
            // the parent of the new one. If no screen is open, the packet is dropped.
            if (minecraft.screen != null) {
                minecraft.setScreen(new com.example.examplemod.client.screen.RideHistoryScreen(minecraft.screen, payload.accountName(), payload.lines()));
            }
        });
    }
}
