// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: DoubleTag.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private DoubleTag(double data) {
        super(6, data, "d");
    }

    public static DoubleTag valueOf(double data) {
        return new DoubleTag(data);
    }
}
