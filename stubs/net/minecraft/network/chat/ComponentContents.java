// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ComponentContents.
package net.minecraft.network.chat;

/** What a component itself says (before its siblings); resolve() gives the plain text. */
public interface ComponentContents {
    String resolve();
}
