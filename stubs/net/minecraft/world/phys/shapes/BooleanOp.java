// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: BooleanOp.
package net.minecraft.world.phys.shapes;

public interface BooleanOp {
    BooleanOp FIRST = (a, b) -> a;
    BooleanOp OR = (a, b) -> a || b;

    boolean apply(boolean first, boolean second);
}
