/*
 * Client request to remove one line group by name, together with its configs, from the cloud data.
 * The server handler accepts it only from a player who has a CloudStationMenu open. It does the
 * removal through MetroCloudData and sends the new line-group list to each player in that level
 * who has the same kind of menu open. It then confirms the deletion on the sender's action bar.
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

public record DeleteCloudLineGroupPayload(String lineName) implements CustomPacketPayload {
    public static final Type<DeleteCloudLineGroupPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "delete_cloud_line_group"));

    public static final StreamCodec<FriendlyByteBuf, DeleteCloudLineGroupPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> buf.writeUtf(p.lineName()),
                    buf -> new DeleteCloudLineGroupPayload(buf.readUtf())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(DeleteCloudLineGroupPayload payload, IPayloadContext context) {
        // enqueueWork moves the body onto the main server thread, where the game reads and changes
        // world data and menus.
        context.enqueueWork(() -> {
            // A packet from a player whose open menu is not a CloudStationMenu is dropped with no
            // reply and no message.
            if (!(context.player() instanceof ServerPlayer player) || !(player.containerMenu instanceof CloudStationMenu)) return;
            MetroCloudData cloud = MetroCloudData.get(player.serverLevel());
            cloud.removeLineGroupAndConfigs(player.serverLevel(), payload.lineName());
            SyncLineGroupsPayload sync = new SyncLineGroupsPayload(cloud.getLineGroups());
            // Only players in the sender's level who have a CloudStationMenu open get the
            // refreshed list, and the sender is one of them because the check above passed.
            for (ServerPlayer p : player.serverLevel().players())
                if (p.containerMenu instanceof CloudStationMenu)
                    PacketDistributor.sendToPlayer(p, sync);
            player.displayClientMessage(Component.translatable("message.metrocard.cloud_station.group_deleted", payload.lineName()), true);
        });
    }
}
