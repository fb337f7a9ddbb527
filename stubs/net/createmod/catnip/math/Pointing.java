// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Pointing.
package net.createmod.catnip.math;

public enum Pointing {
    DOWN;
}
