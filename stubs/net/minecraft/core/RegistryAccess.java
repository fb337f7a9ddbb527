// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: RegistryAccess.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    Frozen EMPTY = new Frozen() {
    };

    /** Access over a registry of registries (e.g. BuiltInRegistries.REGISTRY). */
    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new Frozen() {
        };
    }

    interface Frozen extends RegistryAccess {
    }
}
