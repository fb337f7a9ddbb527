// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: CreateLang.
package com.simibubi.create.foundation.utility;

import net.createmod.catnip.lang.Lang;
import net.createmod.catnip.lang.LangBuilder;

public class CreateLang extends Lang {
    public static LangBuilder builder() {
        return new LangBuilder("create");
    }

    public static LangBuilder translate(String langKey, Object... args) {
        return builder().translate(langKey, args);
    }

    public static LangBuilder number(double d) {
        return builder().number(d);
    }
}
