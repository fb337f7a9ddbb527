package com.example.examplemod.rail;

import com.example.examplemod.block.entity.TrackSeekerBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Walks connected track from the track below a Track Seeker to a target track.
 * <p>
 * A bounded breadth-first walk over track blocks: a piece connects along its own axis (one block
 * up or down for slopes), and to a horizontal neighbour whose axis points back at it (corners).
 * It runs several times a tick, so the walk stops at a path length of {@link #MAX_ROUTE_LENGTH} blocks
 * from the start: track running away from the target does not use up the walk toward it.
 */
public final class TrackRouteScanner {

    /** The seeker scans for its start track up to this many blocks below. */
    private static final int MAX_DEPTH_BELOW = 5;
    /** Path length in blocks beyond which a scan walks no further. */
    private static final double MAX_ROUTE_LENGTH = 2048.0D;
    /** A track piece this close to the target counts as there. */
    private static final double ARRIVE_RADIUS = 1.75D;
    /** A turn this sharp or sharper (in degrees) gets the lowest speed factor. */
    private static final double SHARP_TURN_DEGREES = 90.0D;
    /** Speed factor for a sharp turn. */
    private static final float CURVE_MIN_FACTOR = 0.3F;

    private static final int[] SLOPE_ORDER = {0, 1, -1};
    private static final int[][] HORIZONTAL_OFFSETS = {
            {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}
    };

    private static final Result NOT_FOUND =
            new Result(false, 0.0D, 0f, 2, null, Double.POSITIVE_INFINITY, 1f);

    /**
     * @param trackDistance     path length in blocks from the start track to the target
     * @param driveSign         +1 when the first step goes toward the seeker's facing, -1 when away
     * @param approachRank      0 aligned with the station's arrow, 1 only against it, 2 unknown
     * @param nextCurveDistance distance along the path to the first change of axis (+inf when none)
     * @param curveSpeedFactor  1 with no curve ahead, lower the sharper the first curve turns
     */
    public record Result(boolean found, double trackDistance, float driveSign, int approachRank,
                         @Nullable BlockPos startTrack, double nextCurveDistance, float curveSpeedFactor) {
    }

    private TrackRouteScanner() {
    }

    /**
     * Level holding the tracks at {@code pos}: the given level, unless Sable is present and the
     * tracks are only found in the overworld (the sub-level's parent).
     */
    public static Level resolveTrackLevel(Level level, BlockPos pos) {
        if (!SableCompat.isAvailable() || findTrackBelow(level, pos) != null) {
            return level;
        }
        if (level instanceof ServerLevel serverLevel && serverLevel.getServer() != null) {
            ServerLevel overworld = serverLevel.getServer().overworld();
            if (overworld != null && overworld != level && findTrackBelow(overworld, pos) != null) {
                return overworld;
            }
        }
        return level;
    }

    /** First compatible track from 1 to {@link #MAX_DEPTH_BELOW} blocks below {@code pos}. */
    @Nullable
    public static BlockPos findTrackBelow(Level level, BlockPos pos) {
        if (level == null || pos == null) {
            return null;
        }
        for (int dy = 1; dy <= MAX_DEPTH_BELOW; dy++) {
            BlockPos check = pos.below(dy);
            if (CompatibleTracks.isCompatibleTrack(level.getBlockState(check))) {
                return check.immutable();
            }
        }
        return null;
    }

    /**
     * Shortest connected route from the track below the seeker to {@code target}. A route that
     * reaches the station only against its arrow is kept as a fallback while the walk looks for a
     * legal one; the walk does not run on through the station on such a route.
     */
    public static Result scanFromSeeker(TrackSeekerBlockEntity be, Direction facing, BlockPos target) {
        if (be == null || be.getLevel() == null || facing == null || target == null) {
            return NOT_FOUND;
        }
        SableCompat.TrackSample sample = SableCompat.trackSample(be);
        Level level = resolveTrackLevel(sample.level() != null ? sample.level() : be.getLevel(), sample.blockPos());
        BlockPos start = findTrackBelow(level, sample.blockPos());
        if (start == null) {
            return NOT_FOUND;
        }

        Map<Long, Long> parent = new HashMap<>();
        if (start.closerThan(target, ARRIVE_RADIUS)) {
            return buildResult(level, facing, start, start, parent, target);
        }

        Map<Long, int[]> axisSteps = new HashMap<>();
        Map<Long, Double> lengths = new HashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        lengths.put(start.asLong(), 0.0D);
        Result against = null;
        while (!queue.isEmpty()) {
            BlockPos cur = queue.poll();
            double walked = lengths.get(cur.asLong());
            for (BlockPos next : connected(level, cur, axisSteps)) {
                long key = next.asLong();
                double length = walked + Math.sqrt(cur.distSqr(next));
                if (length > MAX_ROUTE_LENGTH || lengths.putIfAbsent(key, length) != null) {
                    continue;
                }
                parent.put(key, cur.asLong());
                if (next.closerThan(target, ARRIVE_RADIUS)) {
                    Result result = buildResult(level, facing, start, next, parent, target);
                    if (result.approachRank() != 1) {
                        return result;
                    }
                    if (against == null) {
                        against = result;
                    }
                    continue;
                }
                queue.add(next);
            }
        }
        return against != null ? against : NOT_FOUND;
    }

    private static Result buildResult(Level level, Direction facing, BlockPos start, BlockPos end,
                                      Map<Long, Long> parent, BlockPos target) {
        List<BlockPos> path = pathTo(start, end, parent);

        double distance = 0.0D;
        double nextCurve = Double.POSITIVE_INFINITY;
        double turnDegrees = 0.0D;
        int prevX = 0;
        int prevZ = 0;
        for (int i = 1; i < path.size(); i++) {
            BlockPos a = path.get(i - 1);
            BlockPos b = path.get(i);
            int dx = b.getX() - a.getX();
            int dz = b.getZ() - a.getZ();
            if (i > 1 && nextCurve == Double.POSITIVE_INFINITY && (dx != prevX || dz != prevZ)) {
                nextCurve = distance;
                double cos = (dx * prevX + dz * prevZ) / Math.sqrt((double) (dx * dx + dz * dz) * (prevX * prevX + prevZ * prevZ));
                turnDegrees = Math.toDegrees(Math.acos(Math.max(-1.0D, Math.min(1.0D, cos))));
            }
            distance += Math.sqrt(a.distSqr(b));
            prevX = dx;
            prevZ = dz;
        }
        distance += Math.sqrt(end.distSqr(target));

        float sign = 0f;
        if (path.size() > 1) {
            BlockPos first = path.get(1);
            int dot = (first.getX() - start.getX()) * facing.getStepX()
                    + (first.getZ() - start.getZ()) * facing.getStepZ();
            sign = Integer.signum(dot);
        }
        if (sign == 0f) {
            // First step across the facing (or none): fall back to where the target lies.
            sign = DriveSignUtil.geometricSign(facing, start, target);
            if (sign == 0f) {
                sign = 1f;
            }
        }

        float curveFactor = (float) (1.0D - (1.0D - CURVE_MIN_FACTOR) * Math.min(1.0D, turnDegrees / SHARP_TURN_DEGREES));

        return new Result(true, distance, sign, approachRank(level, start, end, parent, target), start,
                nextCurve, curveFactor);
    }

    /** 0 aligned with the station's arrow, 1 against it, 2 unknown (no arrow or unclear). */
    private static int approachRank(Level level, BlockPos start, BlockPos end, Map<Long, Long> parent,
                                    BlockPos target) {
        if (StationApproachUtil.pathApproachesAgainst(level, start, end, parent, target)) {
            return 1;
        }
        if (StationApproachUtil.pathApproachesValid(level, start, end, parent, target)) {
            BlockPos from = StationApproachUtil.lastHopBeforeStation(start, end, parent, target);
            if (from != null && StationApproachUtil.classifyArrival(level, target, from) == 1) {
                return 0;
            }
        }
        return 2;
    }

    private static List<BlockPos> pathTo(BlockPos start, BlockPos end, Map<Long, Long> parent) {
        List<BlockPos> path = new ArrayList<>();
        Long cur = end.asLong();
        long startKey = start.asLong();
        for (int i = 0; i <= parent.size() && cur != null; i++) {
            path.add(BlockPos.of(cur));
            if (cur == startKey) {
                break;
            }
            cur = parent.get(cur);
        }
        Collections.reverse(path);
        return path;
    }

    /** Track pieces connected to {@code pos}. */
    private static List<BlockPos> connected(Level level, BlockPos pos, Map<Long, int[]> axisSteps) {
        List<BlockPos> out = new ArrayList<>(4);
        int[] own = axisStep(level, pos, axisSteps);
        // Along the piece's own axis, both ways; one block up or down on slopes.
        for (int sign = -1; sign <= 1; sign += 2) {
            for (int dy : SLOPE_ORDER) {
                BlockPos next = pos.offset(own[0] * sign, dy, own[1] * sign);
                if (isTrack(level, next)) {
                    out.add(next);
                    break;
                }
            }
        }
        // A neighbour whose own axis points back at this piece (a corner of straight pieces).
        for (int[] d : HORIZONTAL_OFFSETS) {
            if (sameLine(d, own)) {
                continue;
            }
            BlockPos next = pos.offset(d[0], 0, d[1]);
            if (isTrack(level, next) && sameLine(d, axisStep(level, next, axisSteps))) {
                out.add(next);
            }
        }
        return out;
    }

    private static boolean sameLine(int[] a, int[] b) {
        return (a[0] == b[0] && a[1] == b[1]) || (a[0] == -b[0] && a[1] == -b[1]);
    }

    private static boolean isTrack(Level level, BlockPos pos) {
        return level.isLoaded(pos) && CompatibleTracks.isCompatibleTrack(level.getBlockState(pos));
    }

    /** The piece's horizontal axis as a grid step: (±1, 0), (0, ±1) or a diagonal. */
    private static int[] axisStep(Level level, BlockPos pos, Map<Long, int[]> axisSteps) {
        return axisSteps.computeIfAbsent(pos.asLong(), key -> {
            Vec3 axis = StationApproachUtil.trackAxis(level, pos);
            double max = Math.max(Math.abs(axis.x), Math.abs(axis.z));
            if (max < 1.0E-6) {
                return new int[]{0, 1};
            }
            return new int[]{(int) Math.round(axis.x / max), (int) Math.round(axis.z / max)};
        });
    }
}
