/*
 * Client request from the register terminal to create an account with a name and a number. The
 * server handler reads the card from the sender's open RegisterTerminalMenu and passes both
 * trimmed strings and the card to MetroCloudData.registerAccount. An error comes back as a key
 * suffix and is shown on the action bar. On success the handler syncs the menu, confirms the
 * number and closes the terminal.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.menu.RegisterTerminalMenu;

import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RegisterAccountPayload(String name, String number) implements CustomPacketPayload {
    public static final Type<RegisterAccountPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "register_account"));

    /**
     * The name is written before the number, and the decoder reads them in that same order.
     */
    public static final StreamCodec<FriendlyByteBuf, RegisterAccountPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> { buf.writeUtf(p.name()); buf.writeUtf(p.number()); },
                    buf -> new RegisterAccountPayload(buf.readUtf(), buf.readUtf())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RegisterAccountPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof RegisterTerminalMenu menu)) return;
            ItemStack card = menu.getCardStack();
            MetroCloudData data = MetroCloudData.get(player.serverLevel());
            // Both fields are trimmed before they are used, so an input of "  12 " is registered
            // and reported as "12". An empty Optional means success, and a present value is an
            // error suffix.
            Optional<String> error = data.registerAccount(payload.name().trim(), payload.number().trim(), card);
            if (error.isPresent()) {
                // The error value is added after message.metrocard.register., so each string that
                // registerAccount can return needs a matching translation entry.
                player.displayClientMessage(
                        Component.translatable("message.metrocard.register." + error.get()), true);
            } else {
                // broadcastChanges sends slot changes, such as changes to the card stack given to
                // registerAccount, to the client before the container closes.
                menu.broadcastChanges();
                player.displayClientMessage(
                        Component.translatable("message.metrocard.register.ok", payload.number().trim()), true);
                // The terminal closes only on success, and after an error it stays open so the
                // player can change the input.
                player.closeContainer();
            }
        });
    }
}
