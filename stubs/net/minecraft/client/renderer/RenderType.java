// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: RenderType.
package net.minecraft.client.renderer;

/** Render types are names only. */
public class RenderType {
    private static final RenderType CUTOUT_MIPPED = new RenderType("cutout_mipped");
    private static final RenderType CUTOUT = new RenderType("cutout");

    protected final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    public static RenderType cutoutMipped() {
        return CUTOUT_MIPPED;
    }

    public static RenderType cutout() {
        return CUTOUT;
    }

    @Override
    public String toString() {
        return name;
    }
}
