// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: IntTag.
package net.minecraft.nbt;

/**
 * Always a new tag; the game caches small values.
 */
public class IntTag extends NumericTag {
    private IntTag(int data) {
        super(3, data, "");
    }

    public static IntTag valueOf(int data) {
        return new IntTag(data);
    }
}
