// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Lang.
package net.createmod.catnip.lang;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Lang {
    // Builders passed as arguments become their components.
    public static Object[] resolveBuilders(Object[] args) {
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            out[i] = args[i] instanceof LangBuilder b ? b.component() : args[i];
        }
        return out;
    }

    public static MutableComponent translateDirect(String namespace, String key, Object... args) {
        return Component.translatable(namespace + "." + key, resolveBuilders(args));
    }
}
