// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: TagKey.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A tag name. Tag contents (what data packs would load) are kept here in a static map the host fills
 * with add(value); Holder.is(tag) and BlockState.is(tag) answer through contains(value).
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<Object>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Host side: puts a value into this tag. */
    public void add(T value) {
        MEMBERS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet()).add(value);
    }

    public boolean contains(Object value) {
        Set<Object> members = MEMBERS.get(this);
        return members != null && members.contains(value);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }
}
