/*
 * Decides whether a path reaches a station track from the side its station allows. The track's
 * travel axis comes from Create's ITrackBlock when the "create" mod is loaded; otherwise it is
 * estimated from neighbouring compatible track blocks. findStationBoundTo finds the station block
 * entity bound to a track. Its cached approach vector, or the axis signed by its target direction,
 * gives the allowed travel vector. approachAlignment compares that vector with the step from the
 * previous hop, which lastHopBeforeStation recovers from the search's parent map. Unknown or
 * ambiguous cases score 0 and do not block.
 */
package com.example.examplemod.rail;

import com.example.examplemod.block.entity.MetroRailStationBlockEntity;
import com.simibubi.create.content.trains.track.ITrackBlock;

import java.util.List;
import java.util.Map;

import net.createmod.catnip.data.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Approach rules for TrackSeeker stations.
 * Travel direction is taken from Create's ITrackBlock.getNearestTrackAxis when available,
 * falling back to an estimate from neighbouring track blocks.
 */
public final class StationApproachUtil {

    private StationApproachUtil() {
    }

    /**
     * Returns true for travel along the positive sense of the track axis, and true when any
     * argument is null. Any Throwable from the Create path falls through to the neighbour
     * estimate.
     */
    public static boolean directionFromLook(Level level, BlockPos trackPos, Vec3 lookAngle) {
        if (level == null || trackPos == null || lookAngle == null) {
            return true;
        }
        BlockState state = level.getBlockState(trackPos);
        if (ModList.get().isLoaded("create")) {
            try {
                return CreateTrackAxis.directionFromLook(level, trackPos, state, lookAngle);
            } catch (Throwable ignored) {
            }
        }
        // Only the horizontal part of the look counts, so looking straight up or down yields true.
        Vec3 horiz = new Vec3(lookAngle.x, 0, lookAngle.z);
        if (horiz.lengthSqr() < 1.0E-6) {
            return true;
        }
        horiz = horiz.normalize();
        Vec3 axis = estimateTrackAxis(level, trackPos);
        if (axis.lengthSqr() < 1.0E-6) {
            return horiz.z >= 0.0D || (Math.abs(horiz.z) < 0.1D && horiz.x >= 0.0D);
        }
        // Example: axis (1,0,0) with a flattened look of (-0.6,0,0.8) gives dot -0.6, so the
        // result is false.
        return horiz.dot(axis.normalize()) >= 0.0D;
    }

    @Nullable
    public static Vec3 travelFromLook(Level level, BlockPos trackPos, Vec3 lookAngle) {
        if (level == null || trackPos == null || lookAngle == null) {
            return null;
        }
        BlockState state = level.getBlockState(trackPos);
        if (ModList.get().isLoaded("create")) {
            try {
                Vec3 fromCreate = CreateTrackAxis.travelFromLook(level, trackPos, state, lookAngle);
                if (fromCreate != null) {
                    return fromCreate;
                }
            } catch (Throwable ignored) {
            }
        }
        Vec3 primary = trackAxis(level, trackPos);
        if (primary.lengthSqr() < 1.0E-8) {
            return null;
        }
        primary = primary.normalize();
        Vec3 horiz = new Vec3(lookAngle.x, 0, lookAngle.z);
        if (horiz.lengthSqr() < 1.0E-8) {
            // With no horizontal look component, the axis is returned in its own positive sense.
            return primary;
        }
        double dot = horiz.normalize().dot(primary);
        // Flips the axis when the look points against it, e.g. axis (0,0,1) and look (0,0,-1) give
        // (0,0,-1).
        return primary.scale(dot >= 0.0D ? 1.0D : -1.0D);
    }

    /**
     * Returns the authorized travel vector at this station, or null if no clear constraint exists.
     */
    @Nullable
    public static Vec3 allowedTravel(Level level, BlockPos stationTrack) {
        // The station's cached approach vector wins over one derived from the axis and its target
        // sign. Without a bound station or a target direction there is no constraint, so the
        // result is null.
        MetroRailStationBlockEntity station = findStationBoundTo(level, stationTrack);
        if (station == null || !station.hasTargetDirection()) {
            return null;
        }
        Vec3 cached = station.getApproachTravel();
        if (cached != null && cached.lengthSqr() > 1.0E-8) {
            return cached.normalize();
        }
        return allowedTravel(level, stationTrack, station.isTargetDirectionPositive());
    }

    @Nullable
    public static Vec3 allowedTravel(Level level, BlockPos stationTrack, boolean targetDirectionPositive) {
        // Positive target direction keeps the normalized axis; negative reverses it.
        Vec3 axis = trackAxis(level, stationTrack);
        if (axis.lengthSqr() < 1.0E-8) {
            return null;
        }
        axis = axis.normalize();
        return axis.scale(targetDirectionPositive ? 1.0D : -1.0D);
    }

    /**
     * Approach alignment: +1 allowed, -1 clearly against, 0 ambiguous (never block seeker).
     */
    public static int approachAlignment(Level level, BlockPos stationTrack, BlockPos from) {
        // Null inputs, a missing station or no target direction all score 0, so the seeker is
        // never blocked for lack of data.
        if (level == null || stationTrack == null || from == null) {
            return 0;
        }
        MetroRailStationBlockEntity station = findStationBoundTo(level, stationTrack);
        if (station == null || !station.hasTargetDirection()) {
            return 0;
        }
        Vec3 allowed = station.getApproachTravel();
        if (allowed == null || allowed.lengthSqr() < 1.0E-8) {
            allowed = allowedTravel(level, stationTrack, station.isTargetDirectionPositive());
        }
        if (allowed == null) {
            return 0;
        }

        // Incoming direction is the horizontal step from the previous hop's centre to the station
        // track's centre, e.g. from (0,64,-1) to (0,64,0) it is (0,0,1).
        Vec3 incoming = Vec3.atCenterOf(stationTrack).subtract(Vec3.atCenterOf(from));
        Vec3 h = new Vec3(incoming.x, 0, incoming.z);
        if (h.lengthSqr() < 1.0E-8) {
            return 0;
        }
        Vec3 a = new Vec3(allowed.x, 0, allowed.z);
        if (a.lengthSqr() < 1.0E-8) {
            return 0;
        }
        // Dot thresholds of ±0.08 leave a band of about 4.6 degrees either side of perpendicular
        // that is not decided here.
        double dot = h.normalize().dot(a.normalize());
        if (dot > 0.08D) {
            return 1;
        }
        if (dot < -0.08D) {
            return -1;
        }

        // Near-perpendicular cases are settled by projecting both vectors onto the track axis.
        // Each projection must exceed 0.2 in size. Example: axis (1,0,0), incoming (0.71,0,0.71)
        // and allowed (0.71,0,-0.71) have dot 0 but both project +0.71, so the result is 1.
        Vec3 axis = trackAxis(level, stationTrack);
        Vec3 axisH = new Vec3(axis.x, 0, axis.z);
        if (axisH.lengthSqr() > 1.0E-8) {
            axisH = axisH.normalize();
            double di = h.normalize().dot(axisH);
            double da = a.normalize().dot(axisH);
            if (Math.abs(di) > 0.2D && Math.abs(da) > 0.2D) {
                return Math.signum(di) == Math.signum(da) ? 1 : -1;
            }
        }
        return 0;
    }

    public static boolean hasApproachConstraint(Level level, BlockPos stationTrack) {
        MetroRailStationBlockEntity station = findStationBoundTo(level, stationTrack);
        return station != null && station.hasTargetDirection();
    }

    /**
     * True unless approach is clearly against. Ambiguous/unknown does not block.
     */
    public static boolean isValidApproach(Level level, BlockPos stationTrack, BlockPos from) {
        // No station constraint means every approach is valid; otherwise only an alignment of -1
        // is rejected.
        MetroRailStationBlockEntity station = findStationBoundTo(level, stationTrack);
        if (station == null || !station.hasTargetDirection()) {
            return true;
        }
        return approachAlignment(level, stationTrack, from) >= 0;
    }

    public static boolean isClearlyAgainst(Level level, BlockPos stationTrack, BlockPos from) {
        return approachAlignment(level, stationTrack, from) < 0;
    }

    /**
     * Same result as isClearlyAgainst.
     */
    public static boolean isAgainstApproach(Level level, BlockPos stationTrack, BlockPos from) {
        return isClearlyAgainst(level, stationTrack, from);
    }

    public static boolean pathApproachesValid(
            Level level,
            BlockPos start,
            BlockPos end,
            Map<Long, Long> parent,
            BlockPos stationTrack) {
        // A path starting within 1.75 blocks of the station track has no approach to judge.
        // closerThan compares squared distance with 3.0625, so face, edge and corner neighbours
        // all count.
        if (start != null && stationTrack != null && start.closerThan(stationTrack, 1.75D)) {
            return true;
        }
        BlockPos from = lastHopBeforeStation(start, end, parent, stationTrack);
        // When no previous hop can be recovered, the path passes only if the station imposes no
        // direction.
        if (from == null) {
            return !hasApproachConstraint(level, stationTrack);
        }
        return isValidApproach(level, stationTrack, from);
    }

    public static boolean pathApproachesAgainst(
            Level level,
            BlockPos start,
            BlockPos end,
            Map<Long, Long> parent,
            BlockPos stationTrack) {
        // Unlike pathApproachesValid, an unrecoverable hop is not treated as against.
        BlockPos from = lastHopBeforeStation(start, end, parent, stationTrack);
        if (from == null) {
            return false;
        }
        return isClearlyAgainst(level, stationTrack, from);
    }

    /**
     * Arrival classification: 1 aligned, -1 against, 0 = unknown/no filter.
     */
    public static int classifyArrival(Level level, BlockPos stationTrack, BlockPos from) {
        // Without a constraint the result is 0 even when the geometry would give a sign.
        if (!hasApproachConstraint(level, stationTrack)) {
            return 0;
        }
        int a = approachAlignment(level, stationTrack, from);
        if (a > 0) {
            return 1;
        }
        if (a < 0) {
            return -1;
        }
        return 0;
    }

    @Nullable
    public static BlockPos lastHopBeforeStation(BlockPos start, BlockPos end, Map<Long, Long> parent, BlockPos stationTrack) {
        if (start != null && start.closerThan(stationTrack, 1.75D)) {
            return null;
        }
        Long cur = end.asLong();
        Long startKey = start.asLong();
        BlockPos nearStation = null;
        Long prevOfNear = null;
        for (int i = 0; i < 4096 && cur != null; i++) {
            BlockPos curPos = BlockPos.of(cur);
            if (curPos.equals(stationTrack) || curPos.closerThan(stationTrack, 1.75D)) {
                nearStation = curPos;
                prevOfNear = parent.get(cur);
            }
            if (cur.equals(startKey)) {
                break;
            }
            cur = parent.get(cur);
        }
        if (prevOfNear != null) {
            return BlockPos.of(prevOfNear);
        }
        // The near node had no parent entry, so the path start stands in as the previous hop.
        if (nearStation != null && start != null) {
            return start;
        }
        if (end.closerThan(stationTrack, 1.75D) || end.equals(stationTrack)) {
            return start;
        }
        return null;
    }

    @Nullable
    public static MetroRailStationBlockEntity findStationBoundTo(Level level, BlockPos trackPos) {
        if (level == null || trackPos == null) {
            return null;
        }
        MetroRailStationBlockEntity exact = null;
        MetroRailStationBlockEntity near = null;
        double nearD = Double.POSITIVE_INFINITY;
        int radius = 16;
        int minChunkX = (trackPos.getX() - radius) >> 4;
        int maxChunkX = (trackPos.getX() + radius) >> 4;
        int minChunkZ = (trackPos.getZ() - radius) >> 4;
        int maxChunkZ = (trackPos.getZ() + radius) >> 4;
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                if (!level.hasChunk(cx, cz)) {
                    continue;
                }
                LevelChunk chunk = level.getChunk(cx, cz);
                for (BlockEntity be : chunk.getBlockEntities().values()) {
                    if (!(be instanceof MetroRailStationBlockEntity station)) {
                        continue;
                    }
                    BlockPos bound = station.getBoundTrack();
                    if (bound == null) {
                        continue;
                    }
                    if (bound.equals(trackPos)) {
                        exact = station;
                        continue;
                    }
                    if (bound.closerThan(trackPos, 1.75D)) {
                        double d = bound.distSqr(trackPos);
                        if (d < nearD) {
                            nearD = d;
                            near = station;
                        }
                    }
                }
            }
        }
        return exact != null ? exact : near;
    }

    /**
     * Create's first track axis, flattened to horizontal, is preferred when it is non-zero.
     * Otherwise the neighbour estimate is used.
     */
    public static Vec3 trackAxis(Level level, BlockPos trackPos) {
        if (ModList.get().isLoaded("create")) {
            try {
                Vec3 axis = CreateTrackAxis.primaryAxis(level, trackPos);
                if (axis != null && axis.lengthSqr() > 1.0E-8) {
                    return axis;
                }
            } catch (Throwable ignored) {
            }
        }
        return estimateTrackAxis(level, trackPos);
    }

    /**
     * Checks the four horizontal neighbours first, then the four diagonals, and returns the offset
     * of the first compatible track. Diagonal results are not normalized (length about 1.41), so
     * callers normalize. If nothing matches, it returns (0,0,1), so the result is never the zero
     * vector.
     */
    private static Vec3 estimateTrackAxis(Level level, BlockPos trackPos) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            cursor.setWithOffset(trackPos, dir);
            if (CompatibleTracks.isCompatibleTrack(level.getBlockState(cursor))) {
                return Vec3.atLowerCornerOf(dir.getNormal());
            }
        }
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 || dz == 0) {
                    continue;
                }
                cursor.set(trackPos.getX() + dx, trackPos.getY(), trackPos.getZ() + dz);
                if (CompatibleTracks.isCompatibleTrack(level.getBlockState(cursor))) {
                    return new Vec3(dx, 0.0D, dz);
                }
            }
        }
        return new Vec3(0.0D, 0.0D, 1.0D);
    }

    /**
     * Calls into Create's track types are kept in this class and reached only after the ModList
     * check.
     */
    static final class CreateTrackAxis {
        private CreateTrackAxis() {
        }

        /**
         * Blocks that are not Create tracks count as positive.
         */
        static boolean directionFromLook(Level level, BlockPos pos, BlockState state, Vec3 look) {
            if (state.getBlock() instanceof ITrackBlock track) {
                Pair<Vec3, Direction.AxisDirection> pair = track.getNearestTrackAxis(level, pos, state, look);
                return pair.getSecond() == Direction.AxisDirection.POSITIVE;
            }
            return true;
        }

        @Nullable
        static Vec3 travelFromLook(Level level, BlockPos pos, BlockState state, Vec3 look) {
            if (state.getBlock() instanceof ITrackBlock track) {
                Pair<Vec3, Direction.AxisDirection> pair = track.getNearestTrackAxis(level, pos, state, look);
                Vec3 axis = pair.getFirst();
                if (axis == null || axis.lengthSqr() < 1.0E-8) {
                    return null;
                }
                axis = new Vec3(axis.x, 0.0D, axis.z);
                if (axis.lengthSqr() < 1.0E-8) {
                    return null;
                }
                axis = axis.normalize();
                boolean positive = pair.getSecond() == Direction.AxisDirection.POSITIVE;
                return axis.scale(positive ? 1.0D : -1.0D);
            }
            return null;
        }

        @Nullable
        static Vec3 primaryAxis(Level level, BlockPos pos) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof ITrackBlock track) {
                List<Vec3> axes = track.getTrackAxes(level, pos, state);
                if (axes == null || axes.isEmpty()) {
                    return null;
                }
                Vec3 a = axes.getFirst();
                return new Vec3(a.x, 0.0D, a.z);
            }
            return null;
        }
    }
}
