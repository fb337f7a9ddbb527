// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: EntityCollisionContext.
package net.minecraft.world.phys.shapes;

/** Context of an entity (or none); the stand-in only makes the empty one. */
public class EntityCollisionContext implements CollisionContext {
    static final EntityCollisionContext EMPTY = new EntityCollisionContext();
}
