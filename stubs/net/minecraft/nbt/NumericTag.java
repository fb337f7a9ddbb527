// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: NumericTag.
package net.minecraft.nbt;

/** A number tag: its type id, its value and the suffix its text form carries (1b, 2L, 1.5f, 2.0d). */
public abstract class NumericTag implements Tag {
    private final byte id;
    private final Number data;
    private final String suffix;

    protected NumericTag(int id, Number data, String suffix) {
        this.id = (byte) id;
        this.data = data;
        this.suffix = suffix;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public NumericTag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return data + suffix;
    }

    private boolean isDecimal() {
        return data instanceof Float || data instanceof Double;
    }

    /** Decimals round down, as the game's float and double tags do. */
    public long getAsLong() {
        return isDecimal() ? (long) Math.floor(data.doubleValue()) : data.longValue();
    }

    public int getAsInt() {
        return isDecimal() ? (int) Math.floor(data.doubleValue()) : data.intValue();
    }

    public byte getAsByte() {
        return (byte) (getAsInt() & 0xFF);
    }

    public double getAsDouble() {
        return data.doubleValue();
    }

    public float getAsFloat() {
        return data.floatValue();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o != null && o.getClass() == getClass() && data.equals(((NumericTag) o).data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
