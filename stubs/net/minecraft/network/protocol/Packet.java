// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Packet.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A game packet; the stand-in host hands packets over in memory, so nothing is serialized. */
public interface Packet<T extends PacketListener> {
}
