// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: DeferredHolder.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    /**
     * This gives only what bind stored and otherwise throws IllegalStateException, whereas
     * NeoForge looks the value up in the registry itself.
     */
    @Override
    public T get() {
        if (value == null) {
            throw new IllegalStateException("Registry object not bound yet: " + key.location());
        }
        return value;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public boolean isBound() {
        return value != null;
    }

    @SuppressWarnings("unchecked")
    void bind(Object value) {
        this.value = (T) value;
    }
}
