/*
 * Sends the full set of metro line groups, each a line name, enabled and collapsed flags and an
 * ordered station list, from a cloud station screen to the server. The server applies them to
 * MetroCloudData, reports the total station count to the sender, then rebroadcasts the level's
 * resulting groups to every player in that level with a CloudStationMenu open, the sender
 * included. writeGroup and readGroup define the per-group layout that the codec repeats once per
 * group.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.cloud.LineStationEntry;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.cloud.MetroLineGroup;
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

public record SaveLineGroupsPayload(List<MetroLineGroup> lineGroups) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SaveLineGroupsPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "save_line_groups"));

    public static final StreamCodec<FriendlyByteBuf, SaveLineGroupsPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // The layout is a VarInt group count followed by each group in list order; with
                // zero groups only the count is written, a single zero byte.
                buf.writeVarInt(payload.lineGroups().size());
                for (MetroLineGroup group : payload.lineGroups()) {
                    writeGroup(buf, group);
                }
            },
            buf -> {
                int groupCount = buf.readVarInt();
                List<MetroLineGroup> groups = new ArrayList<>();
                for (int i = 0; i < groupCount; i++) {
                    groups.add(readGroup(buf));
                }
                return new SaveLineGroupsPayload(groups);
            }
    );

    /**
     * Fields go out as name, enabled, collapsed, station count, then each station through
     * MetroCloudData.writeStationEntry; readGroup reads them back in exactly this order, so
     * reordering one side alone corrupts this group and every one after it.
     */
    private static void writeGroup(FriendlyByteBuf buf, MetroLineGroup group) {
        buf.writeUtf(group.lineName());
        buf.writeBoolean(group.enabled());
        buf.writeBoolean(group.collapsed());
        buf.writeVarInt(group.stations().size());
        for (LineStationEntry entry : group.stations()) {
            MetroCloudData.writeStationEntry(buf, entry);
        }
    }

    private static MetroLineGroup readGroup(FriendlyByteBuf buf) {
        String lineName = buf.readUtf();
        boolean enabled = buf.readBoolean();
        boolean collapsed = buf.readBoolean();
        int stationCount = buf.readVarInt();
        List<LineStationEntry> stations = new ArrayList<>();
        for (int i = 0; i < stationCount; i++) {
            stations.add(MetroCloudData.readStationEntry(buf));
        }
        return new MetroLineGroup(lineName, enabled, collapsed, stations);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SaveLineGroupsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player && player.containerMenu instanceof CloudStationMenu) {
                MetroCloudData cloud = MetroCloudData.get(player.serverLevel());
                cloud.applyLineGroups(player.serverLevel(), payload.lineGroups());
                // The count is summed over the payload as sent, not over what applyLineGroups
                // kept; for example groups with 3 and 5 stations report 8.
                int stationCount = payload.lineGroups().stream().mapToInt(group -> group.stations().size()).sum();
                player.displayClientMessage(
                        Component.translatable("message.metrocard.cloud_station.saved_count", stationCount),
                        true);
                // Push fresh data to players in this level that have a cloud station menu open.
                SyncLineGroupsPayload sync = new SyncLineGroupsPayload(cloud.getLineGroups());
                // The sync is built from cloud.getLineGroups() after applying, so viewers see the
                // stored state, and one payload instance is sent to every recipient; players in
                // other dimensions are not reached.
                for (ServerPlayer online : player.serverLevel().players()) {
                    if (online.containerMenu instanceof CloudStationMenu) {
                        PacketDistributor.sendToPlayer(online, sync);
                    }
                }
            }
        });
    }
}
