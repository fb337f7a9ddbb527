// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: IConfigSpec.
package net.neoforged.fml.config;

public interface IConfigSpec {
}
