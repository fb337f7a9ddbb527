/*
 * Client request to remove one station, named by line name and station name, along with its
 * configs, from the cloud data. The server handler first makes sure the sender has a
 * CloudStationMenu open. It then performs the removal and sends one SyncLineGroupsPayload to every
 * player in that level who has that menu open. Finally it shows the deleted station's name on the
 * sender's action bar.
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
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record DeleteCloudStationPayload(String lineName, String stationName) implements CustomPacketPayload {
    public static final Type<DeleteCloudStationPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "delete_cloud_station"));

    /**
     * Both strings are written and read in the same order, line name first and station name
     * second, so changing the order on only one side would swap the two values on arrival.
     */
    public static final StreamCodec<FriendlyByteBuf, DeleteCloudStationPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> { buf.writeUtf(p.lineName()); buf.writeUtf(p.stationName()); },
                    buf -> new DeleteCloudStationPayload(buf.readUtf(), buf.readUtf())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(DeleteCloudStationPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player) || !(player.containerMenu instanceof CloudStationMenu)) return;
            MetroCloudData cloud = MetroCloudData.get(player.serverLevel());
            cloud.removeStationAndConfigs(player.serverLevel(), payload.lineName(), payload.stationName());
            // The sync payload is built once from getLineGroups after the removal and then shared
            // by every recipient in the loop, so all open cloud station screens get the same
            // post-deletion list.
            SyncLineGroupsPayload sync = new SyncLineGroupsPayload(cloud.getLineGroups());
            for (ServerPlayer p : player.serverLevel().players())
                if (p.containerMenu instanceof CloudStationMenu)
                    PacketDistributor.sendToPlayer(p, sync);
            player.displayClientMessage(Component.translatable("message.metrocard.cloud_station.station_deleted", payload.stationName()), true);
        });
    }
}
