/*
 * Client request to reset the station directory in the cloud data. It carries no fields, and the
 * server acts on it only when the sender has a CloudStationMenu open. After formatStationDirectory
 * runs, the handler sends the updated line groups to each player in the level who has that menu
 * open and shows a confirmation on the sender's action bar.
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

public record FormatStationDirectoryPayload() implements CustomPacketPayload {
    public static final Type<FormatStationDirectoryPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "format_station_directory"));

    /**
     * StreamCodec.unit writes no bytes and decodes to this one shared instance, which works
     * because the record has no fields.
     */
    public static final StreamCodec<FriendlyByteBuf, FormatStationDirectoryPayload> STREAM_CODEC =
            StreamCodec.unit(new FormatStationDirectoryPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(FormatStationDirectoryPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player) || !(player.containerMenu instanceof CloudStationMenu)) return;
            MetroCloudData cloud = MetroCloudData.get(player.serverLevel());
            cloud.formatStationDirectory(player.serverLevel());
            SyncLineGroupsPayload sync = new SyncLineGroupsPayload(cloud.getLineGroups());
            for (ServerPlayer p : player.serverLevel().players())
                if (p.containerMenu instanceof CloudStationMenu)
                    PacketDistributor.sendToPlayer(p, sync);
            // The confirmation has no arguments, so the translation key needs no placeholders.
            player.displayClientMessage(Component.translatable("message.metrocard.cloud_settings.formatted"), true);
        });
    }
}
