/*
 * Sends an edited list of gate-to-rail-line links from a cloud station screen to the server, which
 * hands the whole list to MetroCloudData.applyGateRailLineLinks and confirms in the action bar.
 * The byte layout of the list is owned by MetroCloudData's write and read helpers, so this record
 * stays in step with any other user of those helpers.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.cloud.GateRailLineLink;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.menu.CloudStationMenu;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SaveGateRailLineLinksPayload(List<GateRailLineLink> links) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SaveGateRailLineLinksPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "save_gate_rail_line_links"));
    /**
     * Both directions delegate to MetroCloudData, so a change to the link format there changes
     * this packet's wire format as well.
     */
    public static final StreamCodec<FriendlyByteBuf, SaveGateRailLineLinksPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> MetroCloudData.writeGateRailLineLinks(buf, payload.links()),
            buf -> new SaveGateRailLineLinksPayload(MetroCloudData.readGateRailLineLinks(buf))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SaveGateRailLineLinksPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Requiring an open CloudStationMenu limits saves to players currently using that
            // screen; anyone else is ignored without a message.
            if (context.player() instanceof ServerPlayer player && player.containerMenu instanceof CloudStationMenu) {
                MetroCloudData cloud = MetroCloudData.get(player.serverLevel());
                cloud.applyGateRailLineLinks(payload.links());
                player.displayClientMessage(Component.translatable("message.metrocard.cloud_station.link_saved"), true);
            }
        });
    }
}
