// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: PonderPalette.
package net.createmod.ponder.api;

public enum PonderPalette {
    WHITE, RED, GREEN, BLUE, MEDIUM;
}
