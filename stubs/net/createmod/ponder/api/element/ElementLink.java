// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ElementLink.
package net.createmod.ponder.api.element;

// Handle to an element shown in a scene.
public class ElementLink<T extends PonderElement> {
    public ElementLink(Class<T> elementClass) {
    }
}
