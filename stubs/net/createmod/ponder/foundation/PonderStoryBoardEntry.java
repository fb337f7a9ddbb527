// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: PonderStoryBoardEntry.
package net.createmod.ponder.foundation;

import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.minecraft.resources.ResourceLocation;

// A storyboard registered for a component (item id), with its schematic location.
public class PonderStoryBoardEntry {
    private final PonderStoryBoard board;
    private final String namespace;
    private final ResourceLocation schematicLocation;
    private final ResourceLocation component;

    public PonderStoryBoardEntry(PonderStoryBoard board, String namespace, ResourceLocation schematicLocation, ResourceLocation component) {
        this.board = board;
        this.namespace = namespace;
        this.schematicLocation = schematicLocation;
        this.component = component;
    }

    public PonderStoryBoard getBoard() {
        return board;
    }

    public String getNamespace() {
        return namespace;
    }

    public ResourceLocation getSchematicLocation() {
        return schematicLocation;
    }

    public ResourceLocation getComponent() {
        return component;
    }
}
