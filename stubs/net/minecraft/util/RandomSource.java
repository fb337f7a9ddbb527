// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: RandomSource.
package net.minecraft.util;

/** Nothing draws from it here. */
public interface RandomSource {
    static RandomSource create() {
        return new RandomSource() {
        };
    }
}
