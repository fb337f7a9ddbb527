// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: VertexConsumer.
package com.mojang.blaze3d.vertex;

/** Vertices are not drawn here; renderers only hand consumers on (see MultiBufferSource.BufferSource). */
public interface VertexConsumer {
}
