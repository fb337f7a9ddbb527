/*
 * Carries a client's full edited list of transfer links to the server, which checks and stores it.
 * The handler needs the sender to have a CloudStationMenu open. It drops invalid links and rejects
 * the whole batch if any link names an unknown gate station on its line. Otherwise it applies the
 * list to MetroCloudData and sends the stored result, as a SyncTransferLinksPayload, to every
 * player in that level whose CloudStationMenu is open.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.cloud.TransferLink;
import com.example.examplemod.menu.CloudStationMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SaveTransferLinksPayload(List<TransferLink> links) implements CustomPacketPayload {
    public static final Type<SaveTransferLinksPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "save_transfer_links"));
    /**
     * The link encoding comes from the MetroCloudData helpers that SyncTransferLinksPayload also
     * uses, so both packets share one wire layout.
     */
    public static final StreamCodec<FriendlyByteBuf, SaveTransferLinksPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> MetroCloudData.writeTransferLinks(buf, payload.links()),
            buf -> new SaveTransferLinksPayload(MetroCloudData.readTransferLinks(buf))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SaveTransferLinksPayload payload, IPayloadContext context) {
        // enqueueWork moves the handling onto the main thread, so saved data and player menus are
        // not touched from the network thread.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer && serverPlayer.containerMenu instanceof CloudStationMenu) {
                MetroCloudData cloudData = MetroCloudData.get(serverPlayer.serverLevel());
                List<TransferLink> safeLinks = new ArrayList<>();
                for (TransferLink link : payload.links()) {
                    // An invalid link is skipped without any message, and the rest of the batch
                    // goes on being checked.
                    if (!link.isValid()) continue;
                    if (!cloudData.isKnownGateStationOnLine(link.lineA(), link.stationA())
                            || !cloudData.isKnownGateStationOnLine(link.lineB(), link.stationB())) {
                        serverPlayer.displayClientMessage(Component.translatable("gui.metrocard.transfer.unknown_station"), true);
                        // This return ends the whole save. Nothing is applied and no sync is sent,
                        // and links already accepted are thrown away too. For example, if the
                        // second of three links names an unknown station, the stored links stay
                        // exactly as they were.
                        return;
                    }
                    safeLinks.add(link);
                }
                // If every link was invalid, or the payload was empty, an empty list is passed on
                // here.
                cloudData.applyTransferLinks(safeLinks);
                // The sync is built from getTransferLinks() after the apply, so clients get the
                // stored state rather than the list that was submitted.
                SyncTransferLinksPayload sync = new SyncTransferLinksPayload(cloudData.getTransferLinks());
                // Only players in the sender's level are checked, so viewers in other dimensions
                // get no update. The sender is included if their menu is still open.
                for (ServerPlayer player : serverPlayer.serverLevel().players()) {
                    if (player.containerMenu instanceof CloudStationMenu) {
                        PacketDistributor.sendToPlayer(player, sync);
                    }
                }
                serverPlayer.displayClientMessage(Component.translatable("message.metrocard.transfer.saved"), true);
            }
        });
    }
}
