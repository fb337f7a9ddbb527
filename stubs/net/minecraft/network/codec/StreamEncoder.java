// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: StreamEncoder.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
