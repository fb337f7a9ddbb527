// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: DataComponents.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    /**
     * Built with no save codec, unlike the game's custom_data type.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data");

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, name, DataComponentType.<T>builder().build());
    }
}
