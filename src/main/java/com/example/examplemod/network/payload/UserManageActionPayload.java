/*
 * Sends an account number and an action code from client to server. There it deletes, disables or
 * enables that account in the world's cloud data, but only while the sender has the user
 * management menu open. When the action changed something, the open menu is refreshed from the
 * cloud and the full account list is sent back in a SyncUsersPayload.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.menu.UserManageMenu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record UserManageActionPayload(String number, byte action) implements CustomPacketPayload {
    /**
     * Action codes carried in the payload's byte; any other value reaches the default branch and
     * changes nothing.
     */
    public static final byte DELETE = 0;
    public static final byte DISABLE = 1;
    public static final byte ENABLE = 2;

    public static final Type<UserManageActionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "user_manage"));

    public static final StreamCodec<FriendlyByteBuf, UserManageActionPayload> STREAM_CODEC =
            StreamCodec.of((buf, payload) -> {
                buf.writeUtf(payload.number());
                buf.writeByte(payload.action());
            }, buf -> new UserManageActionPayload(
                    buf.readUtf(),
                    buf.readByte()
            ));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(UserManageActionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Packets from a player without a UserManageMenu open are dropped before any cloud
            // data is read.
            if (!(context.player() instanceof ServerPlayer player) || !(player.containerMenu instanceof UserManageMenu)) return;

            MetroCloudData cloud = MetroCloudData.get(player.serverLevel());
            // Each branch yields the cloud call's boolean result; an unknown code yields false, so
            // neither refresh nor sync runs.
            boolean changed = switch (payload.action()) {
                case DELETE -> cloud.deleteAccount(payload.number());
                case DISABLE -> cloud.setAccountDisabled(payload.number(), true);
                case ENABLE -> cloud.setAccountDisabled(payload.number(), false);
                default -> false;
            };

            if (changed) {
                // The menu is checked again here with a binding, because the first check kept no
                // variable for it.
                if (player.containerMenu instanceof UserManageMenu menu) {
                    menu.refreshFromCloud(player);
                }
                PacketDistributor.sendToPlayer(player, new SyncUsersPayload(cloud.getAllAccounts()));
            }
        });
    }
}
