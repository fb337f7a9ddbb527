// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: HolderLookup.
package net.minecraft.core;

public interface HolderLookup<T> {
    /** Access to registries by key (what block entities get in save/load). */
    interface Provider {
    }
}
