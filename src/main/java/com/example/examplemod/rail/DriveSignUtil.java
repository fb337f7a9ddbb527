package com.example.examplemod.rail;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Determines the drive direction toward a station.
 */
public final class DriveSignUtil {

    private DriveSignUtil() {
    }

    /**
     * Geometric sign from track/train position toward station: +1 forward, -1 reverse, 0 when unclear.
     *
     * @param trackFacing forward direction of the track
     * @param from        exact drive vector origin
     */
    public static float geometricSign(Direction trackFacing, Vec3 from, BlockPos stationPos) {
        if (trackFacing == null || from == null || stationPos == null) {
            return 0f;
        }
        // Only horizontal components are compared; height differences never affect the sign.
        Vec3 facingVec = Vec3.atLowerCornerOf(trackFacing.getNormal());
        double dx = stationPos.getX() + 0.5 - from.x;
        double dz = stationPos.getZ() + 0.5 - from.z;
        double len = Math.sqrt(dx * dx + dz * dz);
        // Within 0.75 blocks horizontally, the direction to the station is treated as unclear.
        if (len < 0.75) {
            return 0f;
        }
        dx /= len;
        dz /= len;
        double dot = dx * facingVec.x + dz * facingVec.z;
        // dot is the cosine of the angle to the station. The ±0.08 dead zone returns 0 for
        // stations between roughly 85° and 95° off the facing.
        if (dot > 0.08) {
            return 1f;
        }
        if (dot < -0.08) {
            return -1f;
        }
        return 0f;
    }

    public static float geometricSign(Direction trackFacing, BlockPos samplePos, BlockPos stationPos) {
        return geometricSign(trackFacing, Vec3.atCenterOf(samplePos), stationPos);
    }

    /**
     * Combines the path direction sign with the geometric sign, preferring geometry when they
     * disagree on a detoured or near-straight route.
     */
    public static float resolve(float pathSign, Direction trackFacing, Vec3 from, BlockPos stationPos,
                                double trackDist, double euclidean) {
        float geo = geometricSign(trackFacing, from, stationPos);
        // Only the sign of pathSign is used; its magnitude is ignored.
        float path = pathSign == 0f ? 0f : (pathSign < 0f ? -1f : 1f);

        if (geo == 0f) {
            return path;
        }
        if (path == 0f) {
            return geo;
        }
        if (path == geo) {
            return path;
        }

        // Path around a corner is clearly longer than the straight shot.
        if (trackDist > euclidean * 1.35 && euclidean > 3.0) {
            return geo;
        }
        // Long, near-straight route: trust geometry.
        boolean straightish = euclidean > 4.0 && trackDist > 4.0
                && trackDist < euclidean * 1.35
                && euclidean < trackDist * 1.35;
        if (straightish) {
            return geo;
        }

        // Short routes, or routes the first two checks don't cover, keep the path sign.
        return path;
    }

    /** True when station is behind the forward direction of this line. */
    public static boolean stationIsBehind(Direction trackFacing, Vec3 from, BlockPos stationPos) {
        return geometricSign(trackFacing, from, stationPos) < 0f;
    }
}
