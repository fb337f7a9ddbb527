/*
 * Sends the list of metro accounts to the client for the user management menu and screen. The
 * encoder is written inline here, while decoding is done by MetroCloudData.readAccounts. On
 * arrival, the handler updates an open UserManageMenu and then tells an open UserManageScreen.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.cloud.MetroAccount;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.menu.UserManageMenu;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncUsersPayload(List<MetroAccount> accounts) implements CustomPacketPayload {
    public static final Type<SyncUsersPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "sync_users"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncUsersPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // Each account is written as name, number and disabled flag, after a VarInt count.
                // readAccounts has to read this exact layout, so a field added here must be added
                // there too.
                buf.writeVarInt(payload.accounts().size());
                for (MetroAccount account : payload.accounts()) {
                    buf.writeUtf(account.name());
                    buf.writeUtf(account.number());
                    buf.writeBoolean(account.disabled());
                }
            },
            buf -> new SyncUsersPayload(MetroCloudData.readAccounts(buf))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncUsersPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The menu is updated first, so the screen's onAccountsUpdated runs after the menu
            // holds the new accounts. The screen is notified even when this menu check fails.
            if (context.player().containerMenu instanceof UserManageMenu userManageMenu) {
                userManageMenu.updateAccounts(payload.accounts());
            }
            net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
            if (minecraft.screen instanceof com.example.examplemod.client.screen.UserManageScreen userManageScreen) {
                userManageScreen.onAccountsUpdated();
            }
        });
    }
}
