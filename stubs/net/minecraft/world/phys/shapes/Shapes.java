// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Shapes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    public static final double EPSILON = 1.0E-7;

    private Shapes() {
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        if (x0 > x1 || y0 > y1 || z0 > z1) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        return create(x0, y0, z0, x1, y1, z1);
    }

    public static VoxelShape create(double x0, double y0, double z0, double x1, double y1, double z1) {
        if (x1 - x0 < EPSILON || y1 - y0 < EPSILON || z1 - z0 < EPSILON) return EMPTY;
        return new VoxelShape(List.of(new AABB(x0, y0, z0, x1, y1, z1)));
    }

    public static VoxelShape create(AABB b) {
        return create(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ);
    }

    public static VoxelShape or(VoxelShape a, VoxelShape b) {
        return evaluate(a, b, BooleanOp.OR);
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        VoxelShape out = first;
        for (VoxelShape s : others) out = joinUnoptimized(out, s, BooleanOp.OR);
        return out.optimize();
    }

    /**
     * The game's joinUnoptimized merges both shapes on a shared grid. Here OR only joins the two
     * box lists, so overlapping or touching boxes stay separate in toAabbs until optimize is
     * called.
     */
    public static VoxelShape joinUnoptimized(VoxelShape a, VoxelShape b, BooleanOp op) {
        if (op.apply(false, false)) throw new IllegalArgumentException();
        if (op == BooleanOp.OR) {
            List<AABB> boxes = new ArrayList<>(a.toAabbs());
            boxes.addAll(b.toAabbs());
            return boxes.isEmpty() ? EMPTY : new VoxelShape(boxes);
        }
        return evaluate(a, b, op);
    }

    /** Cuts space on every box face of both shapes, applies op per cell, then merges cells into boxes. */
    static VoxelShape evaluate(VoxelShape a, VoxelShape b, BooleanOp op) {
        if (op.apply(false, false)) throw new IllegalArgumentException();
        TreeSet<Double> xs = new TreeSet<>(), ys = new TreeSet<>(), zs = new TreeSet<>();
        for (VoxelShape s : new VoxelShape[]{a, b}) {
            for (AABB box : s.toAabbs()) {
                xs.add(box.minX); xs.add(box.maxX);
                ys.add(box.minY); ys.add(box.maxY);
                zs.add(box.minZ); zs.add(box.maxZ);
            }
        }
        if (xs.size() < 2) return EMPTY;
        double[] x = xs.stream().mapToDouble(Double::doubleValue).toArray();
        double[] y = ys.stream().mapToDouble(Double::doubleValue).toArray();
        double[] z = zs.stream().mapToDouble(Double::doubleValue).toArray();
        int nx = x.length - 1, ny = y.length - 1, nz = z.length - 1;
        boolean[][][] full = new boolean[nx][ny][nz];
        for (int i = 0; i < nx; i++) {
            for (int j = 0; j < ny; j++) {
                for (int k = 0; k < nz; k++) {
                    double cx = (x[i] + x[i + 1]) / 2, cy = (y[j] + y[j + 1]) / 2, cz = (z[k] + z[k + 1]) / 2;
                    full[i][j][k] = op.apply(a.containsPoint(cx, cy, cz), b.containsPoint(cx, cy, cz));
                }
            }
        }
        List<AABB> out = new ArrayList<>();
        for (int i = 0; i < nx; i++) {
            for (int j = 0; j < ny; j++) {
                for (int k = 0; k < nz; k++) {
                    if (!full[i][j][k]) continue;
                    int k1 = k;
                    while (k1 + 1 < nz && full[i][j][k1 + 1]) k1++;
                    int j1 = j;
                    while (j1 + 1 < ny && rowFull(full, i, j1 + 1, k, k1)) j1++;
                    int i1 = i;
                    while (i1 + 1 < nx && slabFull(full, i1 + 1, j, j1, k, k1)) i1++;
                    for (int a1 = i; a1 <= i1; a1++)
                        for (int b1 = j; b1 <= j1; b1++)
                            for (int c1 = k; c1 <= k1; c1++) full[a1][b1][c1] = false;
                    out.add(new AABB(x[i], y[j], z[k], x[i1 + 1], y[j1 + 1], z[k1 + 1]));
                }
            }
        }
        return out.isEmpty() ? EMPTY : new VoxelShape(out);
    }

    private static boolean rowFull(boolean[][][] f, int i, int j, int k0, int k1) {
        for (int k = k0; k <= k1; k++) if (!f[i][j][k]) return false;
        return true;
    }

    private static boolean slabFull(boolean[][][] f, int i, int j0, int j1, int k0, int k1) {
        for (int j = j0; j <= j1; j++) if (!rowFull(f, i, j, k0, k1)) return false;
        return true;
    }
}
