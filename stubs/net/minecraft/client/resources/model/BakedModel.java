// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: BakedModel.
package net.minecraft.client.resources.model;

/** Models are ids only (see ModelManager). */
public interface BakedModel {
}
