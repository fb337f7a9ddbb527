// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Font.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;


/** A fixed-width font: every character is 6 px wide, lines are 9 px high. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    /**
     * Minecraft's own font measures each glyph's width, so "iii" is narrower than "WWW"; here both
     * give 18.
     */
    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** The longest start of the text that fits in maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int fit = Math.max(0, maxWidth) / CHAR_WIDTH;
        int count = text.codePointCount(0, text.length());
        if (count <= fit) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, fit));
    }

    /** Stand-in helper for word wrapping: breaks at the last space that fits, else at the width. */
    public List<String> splitLines(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        int fit = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String paragraph : text.split("\n", -1)) {
            String rest = paragraph;
            while (rest.codePointCount(0, rest.length()) > fit) {
                int cut = rest.offsetByCodePoints(0, fit);
                int space = rest.lastIndexOf(' ', cut);
                if (space > 0) {
                    lines.add(rest.substring(0, space));
                    rest = rest.substring(space + 1);
                } else {
                    lines.add(rest.substring(0, cut));
                    rest = rest.substring(cut);
                }
            }
            lines.add(rest);
        }
        return lines;
    }
}
