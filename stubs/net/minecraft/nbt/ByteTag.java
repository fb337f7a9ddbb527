// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ByteTag.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);

    private ByteTag(byte data) {
        super(1, data, "b");
    }

    public static ByteTag valueOf(boolean data) {
        return data ? ONE : ZERO;
    }
}
