// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: PacketDistributor.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Delivers payloads through the in-process registry; unlike NeoForge, sendToPlayer silently drops
 * payloads meant for any player but the one connected.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.send(payload, NetworkRegistry.Flow.TO_SERVER, NetworkRegistry.serverPlayer);
        for (CustomPacketPayload p : payloads) {
            NetworkRegistry.send(p, NetworkRegistry.Flow.TO_SERVER, NetworkRegistry.serverPlayer);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (player != NetworkRegistry.serverPlayer) {
            return; // only one client is connected
        }
        NetworkRegistry.send(payload, NetworkRegistry.Flow.TO_CLIENT, NetworkRegistry.clientPlayer);
        for (CustomPacketPayload p : payloads) {
            NetworkRegistry.send(p, NetworkRegistry.Flow.TO_CLIENT, NetworkRegistry.clientPlayer);
        }
    }
}
