// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ModConfig.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        COMMON
    }
}
