// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Vec3i.
package net.minecraft.core;

import net.minecraft.util.Mth;

public class Vec3i {
    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    protected Vec3i setX(int x) {
        this.x = x;
        return this;
    }

    protected Vec3i setY(int y) {
        this.y = y;
        return this;
    }

    protected Vec3i setZ(int z) {
        this.z = z;
        return this;
    }

    public Vec3i offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz);
    }

    public Vec3i above() {
        return relative(Direction.UP);
    }

    public Vec3i above(int n) {
        return relative(Direction.UP, n);
    }

    public Vec3i below() {
        return relative(Direction.DOWN);
    }

    public Vec3i below(int n) {
        return relative(Direction.DOWN, n);
    }

    public Vec3i south() {
        return relative(Direction.SOUTH);
    }

    public Vec3i west() {
        return relative(Direction.WEST);
    }

    public Vec3i east() {
        return relative(Direction.EAST);
    }

    public Vec3i relative(Direction d) {
        return relative(d, 1);
    }

    public Vec3i relative(Direction d, int n) {
        return n == 0 ? this : new Vec3i(x + d.getStepX() * n, y + d.getStepY() * n, z + d.getStepZ() * n);
    }

    public Vec3i relative(Direction.Axis axis, int n) {
        if (n == 0) return this;
        return new Vec3i(axis == Direction.Axis.X ? x + n : x, axis == Direction.Axis.Y ? y + n : y,
                axis == Direction.Axis.Z ? z + n : z);
    }

    public boolean closerThan(Vec3i o, double dist) {
        return distSqr(o) < Mth.square(dist);
    }

    public double distSqr(Vec3i o) {
        double dx = x - (double) o.getX(), dy = y - (double) o.getY(), dz = z - (double) o.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    public int distManhattan(Vec3i o) {
        return Math.abs(o.getX() - x) + Math.abs(o.getY() - y) + Math.abs(o.getZ() - z);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vec3i v)) return false;
        return x == v.getX() && y == v.getY() && z == v.getZ();
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    public String toShortString() {
        return x + ", " + y + ", " + z;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
