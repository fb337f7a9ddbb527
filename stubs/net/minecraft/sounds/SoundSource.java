// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: SoundSource.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS
}
