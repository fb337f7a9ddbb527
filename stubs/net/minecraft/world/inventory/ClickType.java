// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ClickType.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
