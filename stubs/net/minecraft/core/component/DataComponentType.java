// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: DataComponentType.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;

/** A typed key into an item's component map. */
public interface DataComponentType<T> {
    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    class Builder<T> {
        public DataComponentType<T> build() {
            return new DataComponentType<>() {
                @Override
                public String toString() {
                    return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this));
                }
            };
        }
    }
}
