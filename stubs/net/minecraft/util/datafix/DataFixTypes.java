// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: DataFixTypes.
package net.minecraft.util.datafix;

/** Data-fixer kinds; the stand-in runs no data fixing. */
public enum DataFixTypes {
}
