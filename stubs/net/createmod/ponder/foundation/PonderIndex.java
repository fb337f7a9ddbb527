// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: PonderIndex.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.foundation.registration.GenericPonderSceneRegistrationHelper;
import net.createmod.ponder.foundation.registration.PonderSceneRegistry;

// Plugins added by mods; registerAll() lets each register its scenes.
public class PonderIndex {
    private static final List<PonderPlugin> plugins = new ArrayList<>();
    private static final PonderSceneRegistry SCENES = new PonderSceneRegistry();

    public static void addPlugin(PonderPlugin plugin) {
        plugins.add(plugin);
    }

    public static List<PonderPlugin> getPlugins() {
        return Collections.unmodifiableList(plugins);
    }

    public static void registerAll() {
        SCENES.clearRegistry();
        for (PonderPlugin plugin : plugins) {
            plugin.registerScenes(new GenericPonderSceneRegistrationHelper<>(plugin.getModId(), SCENES, Function.identity()));
        }
    }

    public static PonderSceneRegistry getSceneAccess() {
        return SCENES;
    }
}
