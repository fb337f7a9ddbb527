// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: LevelEvent.
package net.minecraft.world.level.block;

public class LevelEvent {
    public static final int SOUND_DISPENSER_DISPENSE = 1000;
    public static final int SOUND_OPEN_IRON_DOOR = 1005;
    public static final int SOUND_OPEN_WOODEN_DOOR = 1006;
    public static final int SOUND_CLOSE_WOODEN_DOOR = 1012;
    public static final int SOUND_CLOSE_IRON_DOOR = 1011;
    public static final int PARTICLES_DESTROY_BLOCK = 2001;
    public static final int PARTICLES_SHOOT_SMOKE = 2000;
}
