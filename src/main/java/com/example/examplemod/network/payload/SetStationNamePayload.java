/*
 * Sends a turnstile's station name, line name, multi-portal flag and portal name from the client
 * to the server. The server applies them only when the sender's open StationNameMenu points at
 * that same position and the chunk is loaded. Before anything is written, the trimmed names are
 * checked against the station-to-line ownership that MetroCloudData builds from other gates. The
 * chosen values are then written to the TurnstileBlockEntity, and a confirmation message echoes
 * what the block stored.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.block.entity.TurnstileBlockEntity;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.menu.StationNameMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SetStationNamePayload(BlockPos pos, String stationName, String lineName,
                                    boolean multiPortal, String portalName) implements CustomPacketPayload {
    public static final Type<SetStationNamePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "set_station_name"));
    /**
     * The encoder writes the fields in the same order the decoder reads them back: position,
     * station, line, flag, portal. Changing one side means changing the other.
     */
    public static final StreamCodec<FriendlyByteBuf, SetStationNamePayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeBlockPos(payload.pos());
                buf.writeUtf(payload.stationName());
                buf.writeUtf(payload.lineName());
                buf.writeBoolean(payload.multiPortal());
                buf.writeUtf(payload.portalName());
            },
            buf -> new SetStationNamePayload(buf.readBlockPos(), buf.readUtf(), buf.readUtf(), buf.readBoolean(), buf.readUtf())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetStationNamePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // A client can rename only the turnstile its own menu was opened for. A packet naming
            // any other position is ignored without a message.
            if (context.player() instanceof ServerPlayer serverPlayer && serverPlayer.containerMenu instanceof StationNameMenu menu
                    && menu.getTurnstilePos().equals(payload.pos()) && serverPlayer.serverLevel().isLoaded(payload.pos())) {
                ServerLevel serverLevel = serverPlayer.serverLevel();
                // Leading and trailing spaces are removed, so " Central " and "Central" count as
                // the same station for the mismatch check and when stored.
                String stationName = payload.stationName().trim();
                String lineName = payload.lineName().trim();
                boolean multiPortal = payload.multiPortal();
                String portalName = MetroCloudData.normalizePortalName(payload.portalName());
                MetroCloudData data = MetroCloudData.get(serverLevel);
                // The ownership map leaves out this turnstile's own position, so its current
                // settings are not compared against themselves.
                if (MetroCloudData.isStationLineMismatch(stationName, lineName,
                        data.getGateStationLineOwnershipExcluding(serverLevel.dimension(), payload.pos()))) {
                    serverPlayer.displayClientMessage(Component.translatable("message.metrocard.station_line_mismatch"), true);
                    // On a mismatch the method returns before the block entity is touched, so
                    // nothing is saved.
                    return;
                }
                BlockEntity blockEntity = serverLevel.getBlockEntity(payload.pos());
                // If the block is no longer a turnstile, nothing is saved and no message is shown.
                if (blockEntity instanceof TurnstileBlockEntity turnstileBlockEntity) {
                    turnstileBlockEntity.setConfig(stationName, lineName, multiPortal, portalName);
                    // The portal message is used only when multi-portal is on and the portal name
                    // is not blank. Multi-portal with a blank name gets the plain message. The
                    // names are read back from the block entity after setConfig, so the message
                    // shows what was actually stored.
                    if (multiPortal && !portalName.isBlank()) {
                        serverPlayer.displayClientMessage(Component.translatable(
                                "message.metrocard.station_name.saved_portal",
                                turnstileBlockEntity.getStationName(),
                                turnstileBlockEntity.getLineName(),
                                turnstileBlockEntity.getPortalName()
                        ), true);
                    } else {
                        serverPlayer.displayClientMessage(Component.translatable(
                                "message.metrocard.station_name.saved",
                                turnstileBlockEntity.getStationName(),
                                turnstileBlockEntity.getLineName()
                        ), true);
                    }
                }
            }
        });
    }
}
