// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ClientGamePacketListener.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
