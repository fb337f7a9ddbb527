// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: PonderElement.
package net.createmod.ponder.api.element;

public interface PonderElement {
}
