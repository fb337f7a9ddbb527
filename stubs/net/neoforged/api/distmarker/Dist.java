// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Dist.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
