// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: RenderShape.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    ENTITYBLOCK_ANIMATED,
    MODEL
}
