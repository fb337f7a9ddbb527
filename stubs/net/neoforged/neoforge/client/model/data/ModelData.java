// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ModelData.
package net.neoforged.neoforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
