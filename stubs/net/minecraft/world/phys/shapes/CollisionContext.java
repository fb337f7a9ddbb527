// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: CollisionContext.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return EntityCollisionContext.EMPTY;
    }
}
