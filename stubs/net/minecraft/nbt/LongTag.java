// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: LongTag.
package net.minecraft.nbt;

/**
 * Always a new tag; the game caches small values.
 */
public class LongTag extends NumericTag {
    private LongTag(long data) {
        super(4, data, "L");
    }

    public static LongTag valueOf(long data) {
        return new LongTag(data);
    }
}
