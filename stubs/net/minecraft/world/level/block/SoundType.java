// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: SoundType.
package net.minecraft.world.level.block;

/** Sound is not played by the stand-in; a sound type keeps its volume and pitch only. */
public class SoundType {
    public static final SoundType EMPTY = new SoundType(1.0F, 1.0F);
    public static final SoundType STONE = new SoundType(1.0F, 1.0F);
    public static final SoundType METAL = new SoundType(1.0F, 1.5F);
    public static final SoundType GLASS = new SoundType(1.0F, 1.0F);

    private final float volume;
    private final float pitch;

    public SoundType(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }
}
