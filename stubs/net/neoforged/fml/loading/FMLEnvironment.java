// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: FMLEnvironment.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /** The host runs the client and its integrated server in one process. */
    public static Dist dist = Dist.CLIENT;
}
