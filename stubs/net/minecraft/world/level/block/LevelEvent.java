// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: LevelEvent.
package net.minecraft.world.level.block;

public class LevelEvent {
    public static final int PARTICLES_DESTROY_BLOCK = 2001;
}
