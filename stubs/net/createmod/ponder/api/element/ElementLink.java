// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ElementLink.
package net.createmod.ponder.api.element;

import java.util.UUID;

// Handle to an element shown in a scene, by id and element class.
public class ElementLink<T extends PonderElement> {
    private final Class<T> elementClass;
    private final UUID id;

    public ElementLink(Class<T> elementClass) {
        this(elementClass, UUID.randomUUID());
    }

    public ElementLink(Class<T> elementClass, UUID id) {
        this.elementClass = elementClass;
        this.id = id;
    }

    public UUID getId() {
        return id;
    }

    public T cast(PonderElement e) {
        return elementClass.cast(e);
    }
}
