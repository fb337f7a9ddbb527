/*
 * Saves a station name and line name for a metro rail station block, both on the block entity and
 * in the level's MetroCloudData registry. The handler rejects unloaded positions and players more
 * than 64 blocks away, normalizes both names, and refuses a station name that the ownership check
 * finds tied to a different line. A blank station name clears the block's fields and removes its
 * cloud registration instead of registering it.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.block.entity.MetroRailStationBlockEntity;
import com.example.examplemod.cloud.MetroCloudData;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SaveMetroRailStationPayload(BlockPos pos, String stationName, String lineName) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SaveMetroRailStationPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "save_metro_rail_station"));
    public static final StreamCodec<FriendlyByteBuf, SaveMetroRailStationPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeBlockPos(payload.pos());
                // Both strings are capped at 64 characters on the wire; writeUtf throws on a
                // longer value and readUtf(64) refuses one on receipt.
                buf.writeUtf(payload.stationName(), 64);
                buf.writeUtf(payload.lineName(), 64);
            },
            buf -> new SaveMetroRailStationPayload(buf.readBlockPos(), buf.readUtf(64), buf.readUtf(64))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SaveMetroRailStationPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            Level level = player.serverLevel();
            // Squared distance from the block centre is compared with 64 * 64 = 4096, a 64-block
            // reach checked without a square root.
            if (!level.isLoaded(payload.pos()) || player.distanceToSqr(payload.pos().getCenter()) > 64.0D * 64.0D) {
                return;
            }

            BlockEntity blockEntity = level.getBlockEntity(payload.pos());
            if (blockEntity instanceof MetroRailStationBlockEntity be) {
                String normalizedStation = MetroCloudData.normalizeStationName(payload.stationName());
                String line = MetroCloudData.normalizeLineName(payload.lineName());

                // 持久化前校验：站名与线路矛盾（已挂同名其他线路）时阻止 cloud 注册
                MetroCloudData cloud = MetroCloudData.get(player.serverLevel());
                // The ownership map is fetched with this block's position, and the mismatch check
                // runs before any field is set, so a rejected save leaves both the block entity
                // and the cloud registry untouched.
                Map<String, String> ownership = cloud.getRailStationLineOwnershipExcluding(level.dimension(), payload.pos());
                if (!normalizedStation.isBlank() && MetroCloudData.isStationLineMismatch(normalizedStation, line, ownership)) {
                    player.displayClientMessage(Component.translatable("message.metrocard.station_line_mismatch"), true);
                    return;
                }

                be.setStationName(normalizedStation);
                be.setLineName(line);

                // Blankness is tested on the normalized name, so input that normalizes to blank
                // also clears; registration passes the block's bound track along with both names.
                if (normalizedStation.isBlank()) {
                    cloud.unregisterRailStation(level.dimension(), payload.pos());
                    player.displayClientMessage(Component.translatable("message.metrocard.metro_rail_station.cleared_cloud"), true);
                } else {
                    cloud.setRailStationConfig(level.dimension(), payload.pos(), normalizedStation, line, be.getBoundTrack());
                    player.displayClientMessage(Component.translatable("message.metrocard.metro_rail_station.saved"), true);
                }
            }
        });
    }
}
