// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: WorldSectionElement.
package net.createmod.ponder.api.element;

public interface WorldSectionElement extends PonderElement {
}
