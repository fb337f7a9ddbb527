// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Style.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

/** Colour of a component (null = inherit). */
public final class Style {
    public static final Style EMPTY = new Style(null);

    @Nullable
    private final TextColor color;

    private Style(@Nullable TextColor color) {
        this.color = color;
    }

    public boolean isEmpty() {
        return this.equals(EMPTY);
    }

    /**
     * Keeps only the colour, whereas the game's style also records bold, italic and other
     * non-colour formats.
     */
    public Style applyFormat(ChatFormatting f) {
        return new Style(TextColor.fromLegacyFormat(f));
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Style s && Objects.equals(color, s.color);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + "}";
    }
}
