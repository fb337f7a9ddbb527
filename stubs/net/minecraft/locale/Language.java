// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Language.
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The en_us lang map: the loader adds each loaded mod's assets/<namespace>/lang/en_us.json with
 * loadResource (and Create's lines with put); a missing key answers the key itself.
 */
public class Language {
    private static volatile Language instance;

    private final Map<String, String> entries = new ConcurrentHashMap<>();

    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = new Language();
                }
                l = instance;
            }
        }
        return l;
    }

    /** Adds the entries of a lang json on the classpath; returns false if it is not there. */
    public boolean loadResource(String path) {
        try (InputStream in = Language.class.getResourceAsStream(path)) {
            if (in == null) return false;
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject obj = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                    // Non-string values are skipped and %d or %f kept as written; the game rejects
                    // the first and rewrites the second.
                    if (e.getValue().isJsonPrimitive()) entries.put(e.getKey(), e.getValue().getAsString());
                }
            }
            return true;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read lang file " + path, e);
        }
    }

    /** Host side: adds or replaces one entry. */
    public void put(String key, String value) {
        entries.put(key, value);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        String v = entries.get(key);
        return v != null ? v : fallback;
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }
}
