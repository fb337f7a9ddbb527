// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: TranslatableContents.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

/** A lang key with arguments, resolved through Language on every read (as the game does on a language change). */
public class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];
    private static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    @Override
    public String resolve() {
        Language lang = Language.getInstance();
        String format = lang.getOrDefault(key);
        try {
            return decompose(format);
        } catch (IllegalArgumentException e) {
            return format; // the game shows the raw pattern when it cannot be formatted
        }
    }

    private String decompose(String format) {
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT_PATTERN.matcher(format);
        int next = 0;
        int pos = 0;
        while (m.find(pos)) {
            // Literal text is copied even when it holds a stray percent sign, as in "%s is 50%
            // done"; the game rejects such a pattern and shows it raw, without substituting
            // arguments.
            out.append(format, pos, m.start());
            String type = m.group(2);
            String whole = format.substring(m.start(), m.end());
            if ("%".equals(type) && "%%".equals(whole)) {
                out.append('%');
            } else if ("s".equals(type)) {
                String index = m.group(1);
                int i = index != null ? Integer.parseInt(index) - 1 : next++;
                out.append(argText(i));
            } else {
                throw new IllegalArgumentException("Unsupported format: '" + whole + "'");
            }
            pos = m.end();
        }
        if (pos < format.length()) out.append(format.substring(pos));
        return out.toString();
    }

    private String argText(int i) {
        if (i < 0 || i >= args.length) throw new IllegalArgumentException("Invalid index " + i);
        Object arg = args[i];
        if (arg instanceof Component c) return c.getString();
        return String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof TranslatableContents t && key.equals(t.key) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
