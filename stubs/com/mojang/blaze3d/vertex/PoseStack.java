// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: PoseStack.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import org.joml.AxisAngle4f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A real matrix stack; every operation is also written to {@link #operations} for the host to print. */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();
    /** Operations in call order, e.g. "push", "translate(0.5, 0, 0.5)", "rotate(Y 90)", "pop". */
    public final List<String> operations = new ArrayList<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f()));
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
        // Only this stub records each call in operations; Minecraft's PoseStack keeps no such log.
        operations.add("translate(" + fmt(x) + ", " + fmt(y) + ", " + fmt(z) + ")");
    }

    public void scale(float x, float y, float z) {
        last().pose.scale(x, y, z);
        operations.add("scale(" + fmt(x) + ", " + fmt(y) + ", " + fmt(z) + ")");
    }

    public void mulPose(Quaternionf rotation) {
        // Only the position matrix turns here; Minecraft's Pose also holds a normal matrix that
        // mulPose and scale update, and this stub has none.
        last().pose.rotate(rotation);
        operations.add("rotate(" + describe(rotation) + ")");
    }

    public void pushPose() {
        poses.addLast(last().copy());
        operations.add("push");
    }

    public void popPose() {
        if (poses.size() <= 1) {
            throw new IllegalStateException("PoseStack underflow");
        }
        poses.removeLast();
        operations.add("pop");
    }

    public Pose last() {
        return poses.getLast();
    }

    static String fmt(float v) {
        if (v == Math.rint(v)) {
            return String.valueOf((long) v);
        }
        return String.format(Locale.ROOT, "%.4f", v).replaceAll("0+$", "");
    }

    /** "Y 90" for a rotation about a main axis, else "deg about (x, y, z)". */
    public static String describe(Quaternionf q) {
        AxisAngle4f aa = new AxisAngle4f(q);
        float deg = (float) Math.toDegrees(aa.angle);
        if (Math.abs(deg) < 1e-4f) {
            return "none";
        }
        float[] axis = {aa.x, aa.y, aa.z};
        String[] names = {"X", "Y", "Z"};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(Math.abs(axis[i]) - 1.0f) < 1e-4f) {
                float signed = axis[i] > 0 ? deg : -deg;
                if (signed > 180f) signed -= 360f;
                if (signed <= -180f) signed += 360f;
                return names[i] + " " + fmt(Math.round(signed * 1000f) / 1000f);
            }
        }
        return fmt(deg) + " about (" + fmt(aa.x) + ", " + fmt(aa.y) + ", " + fmt(aa.z) + ")";
    }

    public static final class Pose {
        final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Pose copy() {
            return new Pose(new Matrix4f(pose));
        }
    }
}
