// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
