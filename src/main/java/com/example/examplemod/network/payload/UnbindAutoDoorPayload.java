/*
 * Carries a manager position and a door position from client to server, and on the server thread
 * removes that door from the manager block entity and from the player's open menu. The codec
 * writes managerPos before doorPos, and the reader consumes them in that same order. The handler
 * acts only when the sender is a server player whose open container is the manager menu for that
 * same position.
 */
package com.example.examplemod.network.payload;

import com.example.examplemod.block.entity.AutoDoorManagerBlockEntity;
import com.example.examplemod.menu.AutoDoorManagerMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Unbinds a door from an auto door manager whose menu the sending player has open. */
public record UnbindAutoDoorPayload(BlockPos managerPos, BlockPos doorPos)
        implements CustomPacketPayload {
    public static final Type<UnbindAutoDoorPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("metrocard", "unbind_auto_door"));

    public static final StreamCodec<FriendlyByteBuf, UnbindAutoDoorPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // Field order must mirror the decoder, because the first readBlockPos
                        // becomes managerPos and the second becomes doorPos.
                        buf.writeBlockPos(p.managerPos());
                        buf.writeBlockPos(p.doorPos());
                    },
                    buf -> new UnbindAutoDoorPayload(buf.readBlockPos(), buf.readBlockPos()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(UnbindAutoDoorPayload payload, IPayloadContext context) {
        // enqueueWork runs the body on the main server thread, so the level, block entity and menu
        // are touched from the thread that owns them.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            ServerLevel level = player.serverLevel();
            // Checking isLoaded first means an unloaded manager position makes the packet do
            // nothing instead of reaching getBlockEntity.
            if (!level.isLoaded(payload.managerPos())) {
                return;
            }
            BlockEntity be = level.getBlockEntity(payload.managerPos());
            if (!(be instanceof AutoDoorManagerBlockEntity manager)) {
                return;
            }
            // The sender must have the manager menu open for this exact position, so a packet
            // naming another manager is ignored.
            if (!(player.containerMenu instanceof AutoDoorManagerMenu menu)) {
                return;
            }
            if (!menu.getManagerPos().equals(payload.managerPos())) {
                return;
            }

            manager.unbindDoor(payload.doorPos());
            // The menu's door list is updated to match the block entity; removeIf drops every
            // equal entry and does nothing if the door was never listed.
            menu.getDoors().removeIf(p -> p.equals(payload.doorPos()));
        });
    }
}
