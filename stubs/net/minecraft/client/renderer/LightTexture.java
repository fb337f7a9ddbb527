// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: LightTexture.
package net.minecraft.client.renderer;

public class LightTexture {
    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }
}
