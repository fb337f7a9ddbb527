// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: MapCodec.
package com.mojang.serialization;

import java.util.function.Supplier;

/** Minimal holder: blocks return one from codec(); nothing is serialized through it here. */
public abstract class MapCodec<A> {
    public static <A> MapCodec<A> unit(Supplier<A> supplier) {
        return new MapCodec<>() {
            @Override
            public String toString() {
                return "MapCodec[unit]";
            }
        };
    }
}
