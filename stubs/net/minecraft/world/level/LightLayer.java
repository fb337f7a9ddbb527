// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: LightLayer.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
