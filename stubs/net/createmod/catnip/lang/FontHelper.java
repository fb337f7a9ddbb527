// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: FontHelper.
package net.createmod.catnip.lang;

import net.minecraft.ChatFormatting;

public final class FontHelper {
    private FontHelper() {
    }

    // Colours of item descriptions (the stand-in keeps chat formats instead of RGB styles).
    public record Palette(ChatFormatting primary) {
        public static final Palette STANDARD_CREATE = new Palette(ChatFormatting.GRAY);
    }
}
