// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: NumericTag.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    protected NumericTag() {
    }

    public abstract long getAsLong();

    public abstract int getAsInt();

    public abstract byte getAsByte();

    public abstract double getAsDouble();

    public abstract float getAsFloat();

    @Override
    public String toString() {
        return getAsString();
    }
}
