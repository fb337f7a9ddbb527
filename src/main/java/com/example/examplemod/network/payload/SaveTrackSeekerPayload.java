/*
 * Confirms a track seeker screen: the server checks that the position is loaded and holds a
 * TrackSeekerBlockEntity, lets the open TrackSeekerMenu deposit into and save that block entity,
 * then reports success and closes the screen. The menu step runs only when the open menu belongs
 * to the same position, while the message and the close happen for any track seeker block at a
 * loaded position.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.block.entity.TrackSeekerBlockEntity;
import com.example.examplemod.menu.TrackSeekerMenu;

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

public record SaveTrackSeekerPayload(BlockPos pos) implements CustomPacketPayload {
    public static final Type<SaveTrackSeekerPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "save_track_seeker"));

    public static final StreamCodec<FriendlyByteBuf, SaveTrackSeekerPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeBlockPos(payload.pos()),
            buf -> new SaveTrackSeekerPayload(buf.readBlockPos()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SaveTrackSeekerPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            ServerLevel level = player.serverLevel();
            if (!level.isLoaded(payload.pos())) {
                return;
            }

            BlockEntity blockEntity = level.getBlockEntity(payload.pos());
            if (blockEntity instanceof TrackSeekerBlockEntity be) {
                // Comparing the menu's seeker position with the payload's keeps a packet that
                // names a different seeker from being saved through this player's open menu.
                if (player.containerMenu instanceof TrackSeekerMenu menu
                        && menu.getSeekerPos().equals(payload.pos())) {
                    menu.depositAndSave(be);
                }
                player.displayClientMessage(Component.translatable("message.metrocard.track_seeker.saved"), true);
                // The container is closed only after depositAndSave, so the menu still exists
                // while its contents are moved into the block entity.
                player.closeContainer();
            }
        });
    }
}
