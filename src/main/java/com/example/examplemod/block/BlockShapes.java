/*
 * Builds every collision shape once at class load: the two gate halves at thirteen opening frames,
 * plus the ticket machine and terminal outlines. Each shape is drawn facing north in block pixel
 * units, then turned in quarter steps to fill a four-entry array indexed by a direction's 2D
 * value; callers pick an entry with facing or gate. Flaps are approximated by chains of
 * axis-aligned boxes because a voxel shape cannot hold a rotated bar.
 */
package com.example.examplemod.block;

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 闸机、售票机与终端的碰撞形状，按四个水平朝向预计算。
 * 闸片绕枢轴转动 0~90°：关闭时横向挡住通道，打开时转到 +Z。
 */
public final class BlockShapes {
    // 闸片的高度范围
    private static final double DOOR_Y0 = 1.5, DOOR_Y1 = 12.0;
    private static final double LEFT_HINGE_X  = 3.35; // 左枢轴
    private static final double RIGHT_HINGE_X = 12.65; // 右枢轴
    private static final double DOOR_Z = 6.4;         // 枢轴的 Z 坐标
    private static final double DOOR_LENGTH = 12.65;  // 闸片长度
    private static final double HALF_THICK = 0.55;    // 杆厚的一半
    /**
     * The caches hold ANIM_STEPS + 1 frames so that fully closed (0) and fully open (12) are both
     * exact entries.
     */
    public static final int ANIM_STEPS = 12;          // 开合形状的关键帧 0..12

    // ---- 机箱：左 (X 0~3.5, Y 0~14.5, Z 1~15)，右 (X 12.5~16, Y 0~14.5, Z 1~15) ----
    private static final VoxelShape LEFT_CABINET = leftCabinet();
    /**
     * These two must be initialised before the static block below, which reads them, because
     * static fields run in source order.
     */
    private static final VoxelShape RIGHT_CABINET = rightCabinet();

    // 缓存：[帧号][朝向]
    private static final VoxelShape[][] GATE_LEFT  = new VoxelShape[ANIM_STEPS + 1][];
    private static final VoxelShape[][] GATE_RIGHT = new VoxelShape[ANIM_STEPS + 1][];

    static {
        for (int i = 0; i <= ANIM_STEPS; i++) {
            // Frame i maps to progress i/12; for example i = 6 gives 0.5, a flap turned 45
            // degrees.
            float p = i / (float) ANIM_STEPS;
            GATE_LEFT[i]  = rotateAll(Shapes.or(LEFT_CABINET, leftFlapAt(p)));
            GATE_RIGHT[i] = rotateAll(Shapes.or(RIGHT_CABINET, rightFlapAt(p)));
        }
    }

    public static final VoxelShape[] TICKET_MACHINE = rotateAll(Block.box(2, 0, 4, 14, 15.8, 13.5));

    /** 终端类方块共用的形状（机身 + 铰链 + 屏幕 + 侧边机箱）。 */
    public static final VoxelShape[] COMPUTER = rotateAll(buildComputer());
    /**
     * The three terminal shapes are the same array instance as COMPUTER.
     */
    public static final VoxelShape[] REGISTER_TERMINAL = COMPUTER;
    public static final VoxelShape[] CLOUD_STATION = COMPUTER;
    public static final VoxelShape[] USER_MANAGE = COMPUTER;

    private BlockShapes() {}

    /** 左机箱：X 0~3.5, Y 0~14.5, Z 1~15。 */
    private static VoxelShape leftCabinet() {
        return Block.box(0, 0, 1, 3.5, 14.5, 15);
    }

    /** 右机箱：X 12.5~16。 */
    private static VoxelShape rightCabinet() {
        return Block.box(12.5, 0, 1, 16, 14.5, 15);
    }

    /** 左闸片：旋转枢轴在 (LEFT_HINGE_X, DOOR_Z)，关闭(theta=0)→指向 +X，打开(theta=90)→转到 +Z。 */
    private static VoxelShape leftFlapAt(float p) {
        double theta = p * (Math.PI / 2);
        double c = Math.cos(theta), s = Math.sin(theta);
        // Closed (p = 0) gives c = 1, s = 0, so the flap runs along +X from x 3.35 to 16 at z 6.4;
        // open (p = 1) it runs along +Z from z 6.4 and is clipped at 16.
        return flapSegments(LEFT_HINGE_X, DOOR_Z, c, s, DOOR_LENGTH, -s, c);
    }

    /** 右闸片：旋转枢轴在 (RIGHT_HINGE_X, DOOR_Z)；关闭→指向 -X，打开→转到 +Z。 */
    private static VoxelShape rightFlapAt(float p) {
        double theta = p * (Math.PI / 2);
        double c = Math.cos(theta), s = Math.sin(theta);
        // The direction is mirrored in X: closed, the flap runs from x 12.65 down to 0, so the two
        // closed flaps overlap across the whole passage.
        return flapSegments(RIGHT_HINGE_X, DOOR_Z, -c, s, DOOR_LENGTH, -s, -c);
    }

    /**
     * 沿 (dx,dz) 方向用一串小方块拼出有厚度的闸片。
     * (px,pz) 垂直于 (dx,dz)，为杆厚的扩展方向。
     */
    private static VoxelShape flapSegments(double hx, double hz, double dx, double dz,
                                            double len, double px, double pz) {
        VoxelShape out = Shapes.empty();
        int segments = 10;
        double seg = 1.0 / segments;
        for (int i = 0; i < segments; i++) {
            // Each of the ten pieces covers a tenth of len, and its box is the bounding box of the
            // piece's end points pushed HALF_THICK both ways along (px,pz). Example: left flap
            // closed, piece 0 spans x 3.35 to 4.615 and z 5.85 to 6.95.
            double a0 = i * seg * len, a1 = (i + 1) * seg * len;
            double x0 = hx + a0 * dx, z0 = hz + a0 * dz;
            double x1 = hx + a1 * dx, z1 = hz + a1 * dz;
            double minX = Math.min(Math.min(x0 + px * HALF_THICK, x0 - px * HALF_THICK),
                                   Math.min(x1 + px * HALF_THICK, x1 - px * HALF_THICK));
            double maxX = Math.max(Math.max(x0 + px * HALF_THICK, x0 - px * HALF_THICK),
                                   Math.max(x1 + px * HALF_THICK, x1 - px * HALF_THICK));
            double minZ = Math.min(Math.min(z0 + pz * HALF_THICK, z0 - pz * HALF_THICK),
                                   Math.min(z1 + pz * HALF_THICK, z1 - pz * HALF_THICK));
            double maxZ = Math.max(Math.max(z0 + pz * HALF_THICK, z0 - pz * HALF_THICK),
                                   Math.max(z1 + pz * HALF_THICK, z1 - pz * HALF_THICK));
            // Clamping keeps each box inside the block, which cuts off the part of an open flap
            // that would reach past z 16.
            out = Shapes.or(out, Block.box(clamp16(minX), DOOR_Y0, clamp16(minZ),
                                           clamp16(maxX), DOOR_Y1, clamp16(maxZ)));
        }
        return out;
    }

    private static double clamp16(double v) { return Mth.clamp(v, 0, 16); }

    /** 把 north-facing 基准形状预计算为四个 2D 朝向。 */
    private static VoxelShape[] rotateAll(VoxelShape north) {
        VoxelShape[] arr = new VoxelShape[4];
        arr[Direction.NORTH.get2DDataValue()] = north;
        arr[Direction.EAST.get2DDataValue()] = rotateY(north, 1);
        arr[Direction.SOUTH.get2DDataValue()] = rotateY(north, 2);
        arr[Direction.WEST.get2DDataValue()] = rotateY(north, 3);
        return arr;
    }

    public static VoxelShape facing(VoxelShape[] precomputed, Direction facing) {
        return precomputed[facing.get2DDataValue()];
    }

    /** 按 openProgress(0..1) 取最接近的预计算帧。 */
    public static VoxelShape gate(Direction facing, float openProgress, GatePart part) {
        // Rounds to the nearest frame and clamps out-of-range progress: 0.5 gives frame 6, 0.04
        // gives 0, and 1.3 would give 16 before clamping to 12.
        int step = Mth.clamp(Math.round(openProgress * ANIM_STEPS), 0, ANIM_STEPS);
        VoxelShape[] arr = part == GatePart.LEFT ? GATE_LEFT[step] : GATE_RIGHT[step];
        return arr[facing.get2DDataValue()];
    }

    /** fully open / fully closed 的轮廓（与动画末端一致）。 */
    public static VoxelShape gate(Direction facing, boolean open, GatePart part) {
        return gate(facing, open ? 1f : 0f, part);
    }

    /** 构建终端形状（north-facing）：机身、铰链、屏幕、侧边机箱。 */
    private static VoxelShape buildComputer() {
        // 机身 X 1~15, Y 0~7, Z 3~14
        VoxelShape base = Block.box(1, 0, 3, 15, 7, 14);
        // 铰链，连接机身与屏幕 X 7~9, Y 7~9, Z 9~11
        VoxelShape hinge = Block.box(7, 7, 9, 9, 9, 11);
        // 屏幕面板 X 3~13, Y 9~15.5, Z 8~11
        VoxelShape screen = Block.box( 3, 9, 8, 13, 15.5, 11);
        // 侧边机箱 X 12~15, Y 0~8, Z 4~10
        VoxelShape btn  = Block.box(12, 0, 4, 15, 8, 10);
        return Shapes.or(base, hinge, screen, btn);
    }

    /** 每次绕 Y 轴转 90°（北 → 东）。 */
    private static VoxelShape rotateY(VoxelShape shape, int times) {
        VoxelShape cur = shape;
        for (int i = 0; i < times; i++) {
            VoxelShape next = Shapes.empty();
            for (AABB b : cur.toAabbs()) {
                // toAabbs works in 0..1 units, so one quarter turn maps (x, z) to (1 - z, x); a
                // box along the north edge, z 0 to 0.25, lands along the east edge, x 0.75 to 1.
                next = Shapes.joinUnoptimized(next,
                        Shapes.box(1 - b.maxZ, b.minY, b.minX, 1 - b.minZ, b.maxY, b.maxX),
                        BooleanOp.OR);
            }
            // Boxes are joined unoptimised and merged once per turn, and each later turn starts
            // from the merged result.
            cur = next.optimize();
        }
        return cur;
    }
}
