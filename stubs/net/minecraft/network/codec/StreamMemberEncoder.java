// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: StreamMemberEncoder.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
