// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Position.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
