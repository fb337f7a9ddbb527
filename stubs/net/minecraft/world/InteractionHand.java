// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: InteractionHand.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
