// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: StringRepresentable.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
