// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: SimpleRegistry.
package com.simibubi.create.api.registry;

import com.simibubi.create.impl.registry.SimpleRegistryImpl;

import org.jetbrains.annotations.Nullable;

public interface SimpleRegistry<K, V> {
    void register(K object, V value);

    @Nullable
    V get(K object);

    static <K, V> SimpleRegistry<K, V> create() {
        return new SimpleRegistryImpl<>();
    }
}
