// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ChatFormatting.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    DARK_AQUA(0x00AAAA),
    DARK_RED(0xAA0000),
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA),
    DARK_GRAY(0x555555),
    BLUE(0x5555FF),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    YELLOW(0xFFFF55);

    private final int color;

    /**
     * Only ten of Minecraft's sixteen colours; no styles or codes.
     */
    ChatFormatting(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
