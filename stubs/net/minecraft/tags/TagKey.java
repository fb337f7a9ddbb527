// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: TagKey.
package net.minecraft.tags;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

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

    public boolean isFor(ResourceKey<? extends Registry<?>> otherRegistry) {
        return registry == otherRegistry;
    }

    /** Host side: puts a value into this tag. */
    public void add(T value) {
        MEMBERS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet()).add(value);
    }

    public boolean contains(Object value) {
        Set<Object> members = MEMBERS.get(this);
        return members != null && members.contains(value);
    }

    @SuppressWarnings("unchecked")
    public Set<T> values() {
        Set<Object> members = MEMBERS.get(this);
        return members == null ? Set.of() : (Set<T>) Collections.unmodifiableSet(members);
    }

    /** Every tag that holds this value. */
    @SuppressWarnings("unchecked")
    public static <T> Stream<TagKey<T>> tagsOf(Object value) {
        return MEMBERS.entrySet().stream().filter(e -> e.getValue().contains(value)).map(e -> (TagKey<T>) e.getKey());
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }
}
