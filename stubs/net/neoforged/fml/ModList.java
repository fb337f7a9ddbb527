// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ModList.
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

/** Answers from the mod ids the host was started with. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Host side: the mods this run was started with. */
    public void setLoaded(Set<String> modIds) {
        loaded.clear();
        loaded.addAll(modIds);
    }
}
