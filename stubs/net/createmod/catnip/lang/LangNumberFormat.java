// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: LangNumberFormat.
package net.createmod.catnip.lang;

import java.text.NumberFormat;
import java.util.Locale;

public class LangNumberFormat {
    public static LangNumberFormat numberFormat = new LangNumberFormat();

    /**
     * Fixed to US English here; Create's version takes the game's chosen language through
     * update().
     */
    private final NumberFormat format = NumberFormat.getNumberInstance(Locale.US);

    public LangNumberFormat() {
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(0);
        format.setGroupingUsed(true);
    }

    public NumberFormat get() {
        return format;
    }

    public static String format(double d) {
        if (Math.abs(d) < 0.005) d = 0; // no "-0"
        return numberFormat.get().format(d).replace('\u00a0', ' ');
    }
}
