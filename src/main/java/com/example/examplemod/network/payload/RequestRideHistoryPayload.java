/*
 * Client request, sent from the user management menu, for one account's ride history. The server
 * accepts it only while that menu is open. It finds the account's display name, turns each of the
 * account's ride records into a text line, and sends both back to the requesting player in a
 * SyncRideHistoryPayload.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.cloud.MetroAccount;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.cloud.RideRecord;
import com.example.examplemod.menu.UserManageMenu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RequestRideHistoryPayload(String accountNumber) implements CustomPacketPayload {
    public static final Type<RequestRideHistoryPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "request_ride_history"));

    /**
     * The account number is the only field and travels as a single UTF string.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestRideHistoryPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> buf.writeUtf(p.accountNumber()),
                    buf -> new RequestRideHistoryPayload(buf.readUtf())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RequestRideHistoryPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player) || !(player.containerMenu instanceof UserManageMenu)) return;
            MetroCloudData data = MetroCloudData.get(player.serverLevel());
            // The display name is found by an exact match on account number, and the first match
            // wins. If no account matches, the number itself is sent as the name, so an unknown
            // number "42" comes back labelled "42".
            String accountName = data.getAllAccounts().stream()
                    .filter(a -> a.number().equals(payload.accountNumber()))
                    .map(MetroAccount::name)
                    .findFirst().orElse(payload.accountNumber());
            // The records are formatted on the server with RideRecord.formatLine, in the order
            // that getRidesForAccount returns them, so the client receives display text instead of
            // RideRecord objects.
            var formatted = data.getRidesForAccount(payload.accountNumber()).stream()
                    .map(RideRecord::formatLine)
                    .toList();
            // Only the requesting player gets the reply, and other players with the same menu open
            // receive nothing.
            PacketDistributor.sendToPlayer(player, new SyncRideHistoryPayload(accountName, formatted));
        });
    }
}
