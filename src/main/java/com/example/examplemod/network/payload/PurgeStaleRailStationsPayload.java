/*
 * Client request to remove stale rail stations from the cloud data, accepted only while the sender
 * has a CloudStationMenu open. The server reports how many entries were removed.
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

public record PurgeStaleRailStationsPayload() implements CustomPacketPayload {
    public static final Type<PurgeStaleRailStationsPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "purge_stale_rail_stations"));

    /**
     * The payload has no fields, so the unit codec sends only the type id and decodes to this
     * single instance.
     */
    public static final StreamCodec<FriendlyByteBuf, PurgeStaleRailStationsPayload> STREAM_CODEC =
            StreamCodec.unit(new PurgeStaleRailStationsPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(PurgeStaleRailStationsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player) || !(player.containerMenu instanceof CloudStationMenu)) return;
            MetroCloudData cloud = MetroCloudData.get(player.serverLevel());
            // Unlike the deletion and format payloads, this handler sends no SyncLineGroupsPayload
            // afterwards.
            int removed = cloud.purgeStaleRailStations(player.serverLevel());
            // The removed count becomes the message argument, so a purge that removes 3 entries
            // shows the purged_rail text with 3. Passing false puts the message in chat rather
            // than on the action bar.
            player.displayClientMessage(Component.translatable("message.metrocard.cloud_settings.purged_rail", removed), false);
        });
    }
}
