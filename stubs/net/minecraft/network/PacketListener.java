// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: PacketListener.
package net.minecraft.network;

public interface PacketListener {
}
