/*
 * Sends the server's stored transfer links to a client and puts them into that client's open
 * CloudStationMenu. It is the reply SaveTransferLinksPayload broadcasts after a save.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.cloud.TransferLink;
import com.example.examplemod.menu.CloudStationMenu;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncTransferLinksPayload(List<TransferLink> links) implements CustomPacketPayload {
    public static final Type<SyncTransferLinksPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "sync_transfer_links"));
    /**
     * It uses the same writeTransferLinks and readTransferLinks helpers as
     * SaveTransferLinksPayload, so both directions share one format.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncTransferLinksPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> MetroCloudData.writeTransferLinks(buf, payload.links()),
            buf -> new SyncTransferLinksPayload(MetroCloudData.readTransferLinks(buf))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncTransferLinksPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // If the menu is closed the links are dropped. Unlike the line-group sync, no screen
            // is told here.
            if (context.player().containerMenu instanceof CloudStationMenu cloudStationMenu) {
                cloudStationMenu.setTransferLinks(payload.links());
            }
        });
    }
}
