/*
 * Converts a block entity's position into world coordinates when it sits on a sub-level of the
 * optional mod with id sable, and picks the level that should be searched for tracks.
 * ensureResolved looks up that mod's helper and methods by reflection once, on the first call to
 * isAvailable. worldVec, isInSubLevel and parentWorldLevel then invoke those methods. They fall
 * back to the block entity's own level or local centre whenever anything is missing or null, or
 * throws. trackSample bundles the chosen level with the projected block and exact positions.
 */
package com.example.examplemod.rail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Optional bridge to Sable sub-levels. All APIs are resolved by reflection at runtime, so the
 * mod runs when Sable is absent.
 */
public final class SableCompat {

    /**
     * Read once at class load; when false, ensureResolved skips reflection and available stays
     * false.
     */
    private static final boolean LOADED = ModList.get().isLoaded("sable");

    /**
     * Reflected handles shared by the methods below; each stays null until ensureResolved reaches
     * it.
     */
    @Nullable
    private static Object helper;

    @Nullable
    private static Method projectOutOfSubLevel;
    @Nullable
    private static Method getContainingBe;
    @Nullable
    private static Method logicalPose;
    @Nullable
    private static Method transformPosition;
    @Nullable
    private static Method subLevelParentLevel;

    /**
     * resolved marks that resolution was attempted, whether or not it succeeded, so it is not
     * retried; available marks that the core handles were found.
     */
    private static boolean resolved;
    private static boolean available;

    private SableCompat() {
    }

    /** True when Sable is present and core projection methods were resolved. */
    public static boolean isAvailable() {
        ensureResolved();
        return available;
    }

    /**
     * Block-aligned world position suitable for track lookups. Falls back to local coordinates when
     * not on a sub-level or Sable is unavailable.
     */
    public static BlockPos worldBlockPos(BlockEntity be) {
        Vec3 v = worldVec(be);
        // containing floors each coordinate, so a projected x of -0.5 maps to block -1.
        return BlockPos.containing(v.x, v.y, v.z);
    }

    /** Exact projected position of the BE mid-block (ship-aware when on a sub-level). */
    public static Vec3 worldVec(BlockEntity be) {
        Level level = be.getLevel();
        BlockPos local = be.getBlockPos();
        Vec3 localCenter = Vec3.atCenterOf(local);
        if (level == null || !isAvailable()) {
            return localCenter;
        }
        try {
            // First the sub-level's own pose is used: the local centre goes through logicalPose
            // and transformPosition, and is returned only if the result is a Vec3.
            Object sub = getContainingBe.invoke(helper, be);
            if (sub != null && logicalPose != null && transformPosition != null) {
                Object pose = logicalPose.invoke(sub);
                if (pose != null) {
                    Object projected = transformPosition.invoke(pose, localCenter);
                    if (projected instanceof Vec3 out) {
                        return out;
                    }
                }
            }
            // Otherwise the helper projects the local centre out of any sub-level in this level; a
            // null method or a non-Vec3 result keeps the local centre.
            if (projectOutOfSubLevel == null) {
                return localCenter;
            }
            Object projected = projectOutOfSubLevel.invoke(helper, level, localCenter);
            if (!(projected instanceof Vec3 out)) {
                return localCenter;
            }
            return out;
        } catch (Throwable ignored) {
            return localCenter;
        }
    }

    /** True if this block entity lies on a Sable sub-level. */
    public static boolean isInSubLevel(BlockEntity be) {
        if (!isAvailable() || be.getLevel() == null) {
            return false;
        }
        try {
            // A non-null containing sub-level means the block entity lies on one.
            return getContainingBe.invoke(helper, be) != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Level that holds the BE's sub-level: the sub-level's parent level if it exposes one, else the
     * overworld on the server when on a sub-level, otherwise the BE's own level.
     */
    @Nullable
    public static Level parentWorldLevel(BlockEntity be) {
        Level own = be.getLevel();
        if (own == null) {
            return null;
        }
        if (!isAvailable()) {
            return own;
        }
        try {
            Object sub = getContainingBe.invoke(helper, be);
            if (sub != null && subLevelParentLevel != null) {
                Object parent = subLevelParentLevel.invoke(sub);
                if (parent instanceof Level out) {
                    return out;
                }
            }
        } catch (Throwable ignored) {
        }
        // This branch runs when no parent accessor was found or it returned no Level. It then uses
        // the server's overworld, but only for a block entity actually on a sub-level, and a
        // client level never takes it.
        if (own instanceof ServerLevel server && server.getServer() != null && isInSubLevel(be)) {
            ServerLevel overworld = server.getServer().overworld();
            if (overworld != null) {
                return overworld;
            }
        }
        return own;
    }

    /** World level + projected position to scan for registered tracks on the real map. */
    public record TrackSample(@Nullable Level level, BlockPos blockPos, Vec3 exactPos) {
    }

    public static TrackSample trackSample(BlockEntity be) {
        Level parent = parentWorldLevel(be);
        BlockPos world = worldBlockPos(be);
        // parentWorldLevel returns null only when the block entity's own level is null, so the
        // level can still be null here.
        return new TrackSample(parent != null ? parent : be.getLevel(), world, worldVec(be));
    }

    /**
     * synchronized so concurrent first callers resolve only once; resolved is set before any
     * lookup, so a failure is not retried.
     */
    private static synchronized void ensureResolved() {
        if (resolved) {
            return;
        }
        resolved = true;
        if (!LOADED) {
            return;
        }
        try {
            // Looked up by name so this class loads and runs without the mod on the classpath.
            Class<?> sableClass = Class.forName("dev.ryanhcode.sable.Sable");
            Field helperField = sableClass.getField("HELPER");
            helper = helperField.get(null);
            if (helper == null) {
                return;
            }
            Class<?> helperClass = helper.getClass();
            projectOutOfSubLevel = helperClass.getMethod(
                    "projectOutOfSubLevel", Level.class, Vec3.class);
            getContainingBe = helperClass.getMethod("getContaining", BlockEntity.class);

            Class<?> subLevelClass = Class.forName("dev.ryanhcode.sable.sublevel.SubLevel");
            logicalPose = subLevelClass.getMethod("logicalPose");
            // The pose type comes from logicalPose's return type rather than from a fixed class
            // name.
            Class<?> poseClass = logicalPose.getReturnType();
            transformPosition = poseClass.getMethod("transformPosition", Vec3.class);

            // These accessor names are tried in order, keeping the first no-argument method whose
            // return type is a Level; this lookup is optional, and missing names are skipped.
            for (String name : new String[]{
                    "parentLevel", "getParentLevel", "getParent", "level",
                    "getLevel", "getWorld", "parent", "getDimensionLevel"}) {
                try {
                    Method m = subLevelClass.getMethod(name);
                    if (Level.class.isAssignableFrom(m.getReturnType())) {
                        subLevelParentLevel = m;
                        break;
                    }
                } catch (NoSuchMethodException ignored) {
                }
            }

            available = true;
        } catch (Throwable ignored) {
            // If the failure came after the three core handles were found, the bridge stays
            // usable, and worldVec checks logicalPose and transformPosition for null; otherwise
            // every handle is cleared.
            available = helper != null && projectOutOfSubLevel != null && getContainingBe != null;
            if (!available) {
                helper = null;
                projectOutOfSubLevel = null;
                getContainingBe = null;
                logicalPose = null;
                transformPosition = null;
                subLevelParentLevel = null;
            }
        }
    }
}
