// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: FloatTag.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private FloatTag(float data) {
        super(5, data, "f");
    }

    public static FloatTag valueOf(float data) {
        return new FloatTag(data);
    }
}
