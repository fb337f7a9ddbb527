// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: DefaultedRegistry.
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
