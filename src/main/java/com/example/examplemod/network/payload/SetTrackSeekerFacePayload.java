/*
 * Lets a client set the IO mode of one side of a track seeker block. The side and mode enums go
 * over the wire as ordinals, and the decoder falls back to defaults when an index is out of range.
 * The server handler applies the change only if the chunk is loaded, the block is a
 * TrackSeekerBlockEntity and the player is within reach. It then plays a click sound.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.block.FaceIoMode;
import com.example.examplemod.block.SeekerSide;
import com.example.examplemod.block.entity.TrackSeekerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SetTrackSeekerFacePayload(BlockPos pos, SeekerSide side, FaceIoMode mode) implements CustomPacketPayload {
    public static final Type<SetTrackSeekerFacePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "set_track_seeker_face"));
    public static final StreamCodec<FriendlyByteBuf, SetTrackSeekerFacePayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeBlockPos(payload.pos());
                // Sending ordinals means the client and server must declare SeekerSide and
                // FaceIoMode constants in the same order.
                buf.writeVarInt(payload.side().ordinal());
                buf.writeVarInt(payload.mode().ordinal());
            },
            buf -> {
                BlockPos pos = buf.readBlockPos();
                SeekerSide[] sides = SeekerSide.values();
                FaceIoMode[] modes = FaceIoMode.values();
                int sideIndex = buf.readVarInt();
                int modeIndex = buf.readVarInt();
                // A bad index does not throw; it becomes LEFT or NONE instead. For example, a
                // modeIndex of -1, or one equal to modes.length, decodes as FaceIoMode.NONE.
                return new SetTrackSeekerFacePayload(pos,
                        sideIndex >= 0 && sideIndex < sides.length ? sides[sideIndex] : SeekerSide.LEFT,
                        modeIndex >= 0 && modeIndex < modes.length ? modes[modeIndex] : FaceIoMode.NONE);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetTrackSeekerFacePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                ServerLevel level = serverPlayer.serverLevel();
                // The loaded check comes before getBlockEntity, so a packet cannot make the server
                // load a chunk.
                if (!level.isLoaded(payload.pos())) return;
                BlockEntity blockEntity = level.getBlockEntity(payload.pos());
                if (!(blockEntity instanceof TrackSeekerBlockEntity be)) return;
                // The distance is measured to the block centre, since each coordinate has 0.5
                // added. The limit of 64 is squared, so the reach is 8 blocks: a player 9 blocks
                // away has a squared distance of 81 and is ignored.
                if (serverPlayer.distanceToSqr(payload.pos().getX() + 0.5D, payload.pos().getY() + 0.5D, payload.pos().getZ() + 0.5D) > 64.0D) return;
                be.setFaceMode(payload.side(), payload.mode());
                // Passing null as the player means the sound is sent to every nearby client, the
                // sender included.
                level.playSound(null, payload.pos(), SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.BLOCKS, 0.35F, 1.15F);
            }
        });
    }
}
