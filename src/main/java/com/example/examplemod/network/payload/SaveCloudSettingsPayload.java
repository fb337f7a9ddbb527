/*
 * Carries a fare per station and a gate reset delay in seconds from client to server, where they
 * are written into the level's MetroCloudData and acknowledged with an action-bar message. The
 * handler acts only for a server player whose open container is a CloudStationMenu, so a packet
 * sent without that screen open changes nothing and shows no message.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.menu.CloudStationMenu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SaveCloudSettingsPayload(double farePerStation, int gateResetDelaySeconds) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SaveCloudSettingsPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "save_cloud_settings"));

    /**
     * The fare goes out as a fixed 8-byte double and the delay as a VarInt; the decoder reads them
     * in the same order, double first, so the two sides must change together.
     */
    public static final StreamCodec<FriendlyByteBuf, SaveCloudSettingsPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeDouble(payload.farePerStation());
                buf.writeVarInt(payload.gateResetDelaySeconds());
            },
            buf -> new SaveCloudSettingsPayload(buf.readDouble(), buf.readVarInt())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SaveCloudSettingsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The open-menu check is the only guard here; both numbers reach setCloudSettings
            // exactly as the client sent them.
            if (context.player() instanceof ServerPlayer player && player.containerMenu instanceof CloudStationMenu) {
                MetroCloudData cloud = MetroCloudData.get(player.serverLevel());
                cloud.setCloudSettings(payload.farePerStation(), payload.gateResetDelaySeconds());
                player.displayClientMessage(Component.translatable("message.metrocard.cloud_settings.saved"), true);
            }
        });
    }
}
