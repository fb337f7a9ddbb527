// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: VoxelShape.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.phys.AABB;

/** A shape kept as a plain list of boxes (block-local coordinates). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes));
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public VoxelShape move(double dx, double dy, double dz) {
        if (boxes.isEmpty()) return this;
        List<AABB> out = new ArrayList<>(boxes.size());
        for (AABB b : boxes) out.add(b.move(dx, dy, dz));
        return new VoxelShape(out);
    }

    /** Merges the boxes into a minimal-ish set covering the same space. */
    public VoxelShape optimize() {
        return Shapes.evaluate(this, Shapes.empty(), BooleanOp.FIRST);
    }

    boolean containsPoint(double x, double y, double z) {
        for (AABB b : boxes) {
            if (b.contains(x, y, z)) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
