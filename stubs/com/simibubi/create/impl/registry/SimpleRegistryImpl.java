// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: SimpleRegistryImpl.
package com.simibubi.create.impl.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import com.simibubi.create.api.registry.SimpleRegistry;

import org.jetbrains.annotations.Nullable;

public class SimpleRegistryImpl<K, V> implements SimpleRegistry<K, V> {
    private final Map<K, V> registrations = new LinkedHashMap<>();

    @Override
    public void register(K object, V value) {
        if (registrations.containsKey(object)) {
            throw new IllegalArgumentException("Attempted to register duplicate mapping for " + object);
        }
        registrations.put(object, value);
    }

    @Override
    @Nullable
    public V get(K object) {
        // Reads only explicit registrations; Create's registry also consults registered providers.
        return registrations.get(object);
    }
}
