/*
 * Runs on the client when the server sends the list of metro line groups. It puts the groups into
 * the open CloudStationMenu and then tells an open CloudStationScreen to refresh. The encoding is
 * delegated to MetroCloudData.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.cloud.MetroLineGroup;
import com.example.examplemod.menu.CloudStationMenu;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncLineGroupsPayload(List<MetroLineGroup> lineGroups) implements CustomPacketPayload {
    public static final Type<SyncLineGroupsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "sync_line_groups"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncLineGroupsPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> MetroCloudData.writeLineGroups(buf, payload.lineGroups()),
            buf -> new SyncLineGroupsPayload(MetroCloudData.readLineGroups(buf))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncLineGroupsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The menu is updated before the screen is told, so onLineGroupsUpdated runs after the
            // menu already holds the new groups.
            if (context.player().containerMenu instanceof CloudStationMenu cloudStationMenu) {
                cloudStationMenu.setLineGroups(payload.lineGroups());
            }
            // The screen check does not depend on the menu check, so an open CloudStationScreen is
            // notified even when the player's menu is not a CloudStationMenu.
            net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
            if (minecraft.screen instanceof com.example.examplemod.client.screen.CloudStationScreen cloudStationScreen) {
                cloudStationScreen.onLineGroupsUpdated();
            }
        });
    }
}
