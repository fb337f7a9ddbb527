// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: StreamDecoder.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
