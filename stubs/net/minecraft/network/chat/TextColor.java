// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: TextColor.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor fromLegacyFormat(ChatFormatting f) {
        return new TextColor(f.getColor(), f.getName());
    }

    @Override
    public boolean equals(Object o) {
        // Compares names too; the game's TextColor compares only the RGB value.
        return this == o || o instanceof TextColor t && value == t.value && java.util.Objects.equals(name, t.name);
    }

    @Override
    public int hashCode() {
        return 31 * value + name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
