// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: DataFixTypes.
package net.minecraft.util.datafix;

/** Data-fixer kinds; the stand-in runs no data fixing. */
public enum DataFixTypes {
    LEVEL,
    SAVED_DATA_COMMAND_STORAGE,
    SAVED_DATA_MAP_DATA,
    SAVED_DATA_RAIDS
}
