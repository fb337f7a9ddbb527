/*
 * Plans a gear ratio and a signed output rpm that drive a train toward the station target reported
 * by a track seeker, and keeps its memory in a per-driver State. plan() first returns coast or
 * stop plans for missing seeker, arrival, missing target, no input or no route. Otherwise it
 * samples motion into State, settles the travel direction by voting on Euclidean closing, and
 * either takes a far-cruise shortcut or uses the minimum of a station envelope, a curve envelope
 * and a physics speed ratio, slew-limited against the previous ratio. A ReverseStopLogic decision
 * may then replace the output with neutral or reverse. The same State must be passed on successive
 * calls, because filters, slew and sign votes build on the previous call. Helpers find the seeker
 * by stored position or nearby search and save that binding in NBT.
 */
package com.example.examplemod;

import com.example.examplemod.block.entity.TrackSeekerBlockEntity;
import com.example.examplemod.rail.DriveSignUtil;
import com.example.examplemod.rail.SableCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Plans the auto gearbox output for a train heading to a track seeker's station:
 * far cruise, a stopping-distance speed profile, curve slowdown, creep near the
 * station and reverse braking.
 *
 * Output: ratio = min(ratio_station, ratio_curve, ratio_physics), then slew-limited.
 */
public final class AutoGearboxLogic {
    /**
     * Distance at which the station envelope reaches 0; the decel curves and the cruise profile
     * measure remaining distance from here.
     */
    public static final double STOP_DISTANCE = 2.5D;
    /** Where the crawl band near the station starts. */
    public static final double CREEP_DISTANCE = 36.0D;
    /** Minimum distance at which the station brake window begins; see {@link #liveApproachStart}. */
    public static final double APPROACH_START = 280.0D;
    /**
     * Upper clamp for liveApproachStart, so a very high speed hint cannot push the brake window
     * past 640 blocks.
     */
    public static final double APPROACH_START_MAX = 640.0D;
    /**
     * Used only in plan: a planned peak below 5% of hardware speed is replaced by full hardware
     * speed when farther than this.
     */
    public static final double CRUISE_BLEND_DISTANCE = 48.0D;
    /**
     * Input rpm is multiplied by this to form the output rpm cap; for example 40 rpm in gives 120,
     * then limited by the source maximum.
     */
    public static final double SPEED_SCALE = 3.0D;
    /** Decel assumed for the live stopping distance of the current motion. */
    public static final double MAX_DECEL = 0.048D;
    /** Accel assumed for the cruise speed profile. */
    public static final double MAX_ACCEL = 0.024D;
    /** Decel assumed when planning the speed profile. */
    public static final double PLAN_DECEL = 0.013499999999999998D;

    /**
     * Gain in v² = gain × d for the station decel curve; at 70 blocks, d = (70 - 2.5) / 2.6 ≈
     * 25.96, so v ≈ sqrt(0.218) ≈ 0.467.
     */
    private static final double DECEL_CURVE_GAIN = 0.0084D;

    /** Minimum EMA blend for k adaptation (closing/rpm). */
    private static final double K_BLEND = 0.08D;
    /** k stays within this factor of the default. */
    private static final double K_MIN_FACTOR = 0.50D;
    /**
     * 0.016 × 0.50 = 0.008 and 0.016 × 3.00 = 0.048 equal the literal k bounds used in adaptK and
     * plan.
     */
    private static final double K_MAX_FACTOR = 3.00D;

    /** Per-tick ratio slew limits. */
    private static final float RATIO_SLEW_UP         = 0.12F;
    /**
     * Down slews apply only inside the approach window; the hard value is used when plan decides a
     * hard brake is needed.
     */
    private static final float RATIO_SLEW_DOWN       = 0.60F;
    private static final float RATIO_SLEW_DOWN_HARD  = 0.92F;
    /** Ignore tiny ratio nudges during cruise. */
    private static final float RATIO_DEADBAND = 0.025F;
    /**
     * Step toward ratio 1 in far cruise, and the down step outside the approach window; plan may
     * raise it to 0.16 on long, slow legs.
     */
    private static final float RATIO_SLEW_CRUISE = 0.12F;
    /** Extra distance past the approach start before far cruise applies. */
    private static final double CRUISE_HOLD_SLACK = 16.0D;

    /** Station envelope with the default approach and creep distances. */
    public static float stationRatioEnvelope(double distToStation) {
        // Used by Plan.stop and Plan.coast, where no live approach start is at hand.
        return stationRatioEnvelope(distToStation, APPROACH_START, CREEP_DISTANCE);
    }

    /**
     * Two-stage station envelope: 0 at STOP_DISTANCE, quadratic rise to 0.08 at
     * {@code creepDistance}, then an eased rise to 1 at {@code approachStart}.
     */
    public static float stationRatioEnvelope(double distToStation, double approachStart, double creepDistance) {
        // Creep is at least 6.5, so the quadratic band is always at least 4 blocks wide.
        final double creep = Math.max(STOP_DISTANCE + 4.0D, creepDistance);
        // Approach is kept at least 8 blocks past creep, so the eased band never has zero or
        // negative width.
        final double approach = Math.max(creep + 8.0D, approachStart);
        // Written as a negated comparison so a NaN distance also gives 0 rather than falling
        // through.
        if (!(distToStation > STOP_DISTANCE)) return 0.0F;
        if (distToStation >= approach) return 1.0F;
        // Eased band. With defaults (creep 36, approach 280) and distance 158, t = 122 / 244 =
        // 0.5, s = 0.25 × 0.707 ≈ 0.177, result ≈ 0.08 + 0.92 × 0.177 ≈ 0.243.
        if (distToStation >= creep) {
            double span = Math.max(0.001D, approach - creep);
            double t = (distToStation - creep) / span;
            t = Mth.clamp(t, 0.0D, 1.0D);
            // Ease-in: 0.08 at creep → 1 at approach.
            double s = t * t * Math.sqrt(t);
            return (float) (0.08D + 0.92D * s);
        }
        // Quadratic band below creep, meeting the eased band at 0.08, so the envelope is
        // continuous. At 19.25 blocks, t = 16.75 / 33.5 = 0.5, giving 0.08 × 0.25 = 0.02.
        double span = Math.max(0.001D, creep - STOP_DISTANCE);
        double t = Mth.clamp((distToStation - STOP_DISTANCE) / span, 0.0D, 1.0D);
        return (float) (0.08D * t * t);
    }

    /**
     * Brake window start: stopping distance of the current (or expected) speed with
     * inertia margin plus creep band and slack, clamped to [APPROACH_START, APPROACH_START_MAX].
     */
    public static double liveApproachStart(double motion, float rpmCap, float ratio) {
        // Speed hint is the larger of measured motion and expected hardware speed at the current
        // ratio, floored at 0.35. For motion 0, rpmCap 256, ratio 1: vHint = 4.096, stopping
        // distance ≈ 174.8, × 2.6 ≈ 454.4, plus 36 + 32 gives about 522.4, which lies inside [280,
        // 640].
        double vHint = Math.max(motion, DEFAULT_K * Math.max(rpmCap, 1.0F) * Math.max(ratio, 0.35F));
        double need = stoppingDistance(vHint) * INERTIA_MARGIN + CREEP_DISTANCE + 32.0D;
        return Mth.clamp(Math.max(APPROACH_START, need), APPROACH_START, APPROACH_START_MAX);
    }

    /** Ratio cap for the next curve ahead: 1.0 when far or gentle, down to the curve cap within 2 blocks. */
    public static float curveRatioEnvelope(double distToStation, double nextCurveDist, float curveFactor, double vPeakHint) {
        // No cap for an infinite or negative curve distance, a curve lying beyond the station
        // (with 0.5 slack), or a factor of about 1.
        if (!Double.isFinite(nextCurveDist) || nextCurveDist < 0.0D
                || nextCurveDist > distToStation + 0.5D
                || curveFactor >= 0.999F) return 1.0F;
        final float raw = Mth.clamp(curveFactor, 0.3F, 1.0F);
        // Cap runs from 0.886 (factor 0.3) to 0.97; any factor of about 0.917 or more gives a cap
        // of at least 0.96, which is treated as no cap.
        final float cap = 0.85F + 0.12F * raw;
        if (cap >= 0.96F) return 1.0F;
        // Window is kept within 6..14 blocks. A peak of 1.0 gives 1 / 0.027 ≈ 37.0 × 0.35 ≈ 12.96;
        // peaks below about 0.68 hit the 6-block floor.
        final double brakeWindow = Math.max(6.0D, Math.min(14.0D, stoppingDistancePlan(Math.max(vPeakHint, 0.2D)) * 0.35D));
        if (nextCurveDist >= brakeWindow) return 1.0F;
        if (nextCurveDist <= 2.0D) return cap;
        // Linear rise from the cap toward 1 across the window. With factor 0.5 the cap is 0.91;
        // with window 6 and the curve 4 ahead, t ≈ 0.667 and the result is about 0.97.
        double t = nextCurveDist / brakeWindow;
        return (float) (cap + (1.0D - cap) * Mth.clamp(t, 0.0D, 1.0D));
    }

    private AutoGearboxLogic() {
    }

    /**
     * Multiplies stopping distances into braking margins, and divides the remaining distance in
     * the decel curves, so braking starts earlier than bare physics would.
     */
    public static final double INERTIA_MARGIN = 2.6D;
    /** Base coefficient k in closing_speed ≈ k × output_rpm. */
    public static final double DEFAULT_K = 0.016D;

    /**
     * Distance in the x–z plane only; height differences are ignored.
     */
    public static double horizontalDistance(Vec3 a, Vec3 b) {
        double dx = a.x - b.x;
        double dz = a.z - b.z;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Blends the measured closing speed per output rpm into k. */
    private static void adaptK(State state, float rpmCap) {
        // Sample only while really closing, with a ratio of at least 0.08 and a usable cap, so
        // standstill or near-neutral ticks cannot drag k toward noise.
        if (state.closingSpeed < 1.0E-4D || state.ratio < 0.08F || rpmCap < 0.5F) return;
        double rpmOut = rpmCap * state.ratio;
        if (rpmOut < 1.0D) return;
        // Speed per output rpm. For example, closing 0.9 at rpmCap 128 and ratio 0.5 gives rpmOut
        // 64 and sample ≈ 0.0141.
        double sample = state.closingSpeed / rpmOut;
        final double lo = 0.008D;
        final double hi = 0.048D;
        if (sample < lo || sample > hi || !Double.isFinite(sample)) return;
        // Larger relative error means faster adaptation. With k 0.016 and sample 0.024, err = 0.5,
        // blend = 0.255, and the new k ≈ 0.0180.
        double err = Math.abs(sample - state.k) / Math.max(state.k, 1.0E-4D);
        double blend = Mth.clamp(K_BLEND + err * 0.35D, K_BLEND, 0.45D);
        state.k = state.k * (1.0D - blend) + sample * blend;
    }

    /**
     * v² / (2a) with MAX_DECEL; v = 0.48 gives 0.2304 / 0.096 = 2.4 blocks. Zero or negative speed
     * gives 0.
     */
    public static double stoppingDistance(double v) {
        if (v <= 1e-8D) return 0.0D;
        return v * v / (2.0D * Math.max(1e-6D, MAX_DECEL));
    }

    /** Stopping distance using {@link #PLAN_DECEL}. */
    public static double stoppingDistancePlan(double v) {
        if (v <= 1e-8D) return 0.0D;
        return v * v / (2.0D * Math.max(1e-6D, PLAN_DECEL));
    }

    /** Station approach speed for the remaining distance. */
    public static double decelCurveSpeed(double metersDist) {
        // Remaining distance past STOP_DISTANCE is divided by the margin before the square root,
        // so the command reaches 0 at STOP_DISTANCE and below.
        final double d = Math.max(0.0D, metersDist - STOP_DISTANCE) / Math.max(0.5D, INERTIA_MARGIN);
        // v² = DECEL_CURVE_GAIN * d, with d shrunk by INERTIA_MARGIN.
        return Math.sqrt(DECEL_CURVE_GAIN * d);
    }

    /**
     * Peak speed of an accelerate-then-brake profile over the leg:
     *   v_peak = min(hw, sqrt(2*d*a*b/(a+b))), a = MAX_ACCEL, b = PLAN_DECEL.
     */
    public static double optimalCruiseSpeed(double metersDist, double vHardware) {
        // Example: vHardware 2.048 (rpmCap 128 × 0.016) needs about 87.4 blocks to accelerate and
        // 155.3 to brake. A 102.5-block leg (d = 100) is shorter than that, so the peak is
        // sqrt(200 × 0.00864) ≈ 1.31.
        double d = Math.max(0.0, metersDist - STOP_DISTANCE);
        if (d <= 1e-4D || vHardware <= 1e-8D) return 0.0D;
        double accel = MAX_ACCEL;
        double decel = PLAN_DECEL;
        double dAcc = vHardware * vHardware / (2.0D * Math.max(1e-6D, accel));
        double dDec = vHardware * vHardware / (2.0D * Math.max(1e-6D, decel));
        return d >= dAcc + dDec ? vHardware
                : Math.min(vHardware, Math.sqrt(2.0D * d * accel * decel / Math.max(1e-6D, accel + decel)));
    }

    /**
     * Priority: a close sign locked by voting, then the bare drive sign while input polarity is
     * unknown, then drive sign × polarity, negated while polarityFlipped is set. For example,
     * drive +1, polarity -1, flipped gives -1 negated to +1.
     */
    private static float resolveTravelSign(State state) {
        if (state.closeRpmSign != 0.0F) {
            return state.closeRpmSign < 0.0F ? -1.0F : 1.0F;
        }
        if (state.inputPolarity == 0.0F) return state.driveSign < 0.0F ? -1.0F : 1.0F;
        float travelSign = state.driveSign * state.inputPolarity;
        if (state.polarityFlipped) {
            travelSign = -travelSign;
        }
        return travelSign < 0.0F ? -1.0F : 1.0F;
    }

    /**
     * Picks the drive direction from the track route sign, the seeker's toward face,
     * or the station's position relative to the facing.
     */
    public static float resolveDriveSign(TrackSeekerBlockEntity seeker, Vec3 trainPos, BlockPos station) {
        // A non-zero route sign is returned as given, without being reduced to ±1.
        float s;
        if (seeker.hasTrackRoute() && (s = seeker.getTrackDriveSign()) != 0.0F) {
            return s;
        }
        Direction facing = seeker.getFacing();
        Direction toward = seeker.getTowardFace();
        // A toward face equal to the facing means forward and its opposite means reverse; any
        // other face falls through to the geometric test.
        if (toward == facing) return 1.0F;
        if (toward == facing.getOpposite()) return -1.0F;
        Vec3 stationMid = new Vec3(station.getX() + 0.5D, 0.0D, station.getZ() + 0.5D);
        Vec3 toStation = new Vec3(stationMid.x - trainPos.x, 0.0D, stationMid.z - trainPos.z);
        // A train on the station's column returns +1 so that a near-zero vector is never
        // normalized.
        if (toStation.lengthSqr() < 1.0E-4D) return 1.0F;
        Vec3 facingDir = Vec3.atLowerCornerOf(facing.getNormal());
        // Reverse only when the station lies clearly behind: a dot of -0.35 or less is roughly
        // more than 110° off the facing.
        return toStation.normalize().dot(facingDir) <= -0.35D ? -1.0F : 1.0F;
    }

    /**
     * Must be called with the same State on successive calls; when the target changes, the leg is
     * restarted before any sampling.
     */
    public static Plan plan(
            @Nullable TrackSeekerBlockEntity seeker,
            @Nullable BlockEntity trainBE,
            float inputRpm,
            int sourceMaxRpm,
            State state) {
        final float absIn = Math.abs(inputRpm);
        // A halted seeker coasts and keeps the ratio. Arrival instead uses stop, which zeroes the
        // ratio and clears reverse memory.
        if (seeker == null || seeker.isHalted()) {
            return Plan.coast(state, "no_seeker", 0.0D);
        }
        if (seeker.isArrived()) {
            return Plan.stop(state, "arrived", 0.0D);
        }
        final BlockPos station = seeker.getNavigationTarget();
        if (station == null) {
            return Plan.coast(state, "no_station", 0.0D);
        }
        // Under half an rpm of input nothing is driven, but the last good distance keeps the
        // station cap in State current.
        if (absIn < 0.5F) {
            return Plan.coast(state, "no_input", state.lastGoodDist);
        }

        // Positive infinity here means there is no track route; the check below treats it like a
        // missing route.
        double dist = distanceToStation(seeker, trainBE, station);
        if (!seeker.hasTrackRoute() || !Double.isFinite(dist)) {
            // Keep the last good distance while the route is briefly missing for the same station.
            if (state.lastGoodDist > 0.5D && state.target != null && state.target.equals(station)) {
                dist = state.lastGoodDist;
            } else {
                return Plan.coast(state, "no_track_route", 0.0D);
            }
        }
        // Train position in world space is taken from the seeker; sampling, signs and the
        // Euclidean vote all use it.
        Vec3 train = SableCompat.worldVec(seeker);

        // beginLeg clears the filters, so the sample just below only seeds the history and yields
        // no speeds this call.
        if (state.target == null || !state.target.equals(station)) {
            state.beginLeg(station, seeker, train, dist);
        }

        // Drive sign: geometric sign first, then the track route's sign.
        float geo = DriveSignUtil.geometricSign(seeker.getFacing(), train, station);
        float newSign = geo != 0.0F ? geo : 0.0F;
        if (newSign == 0.0F) {
            float route;
            if (seeker.hasTrackRoute() && (route = seeker.getTrackDriveSign()) != 0.0F) {
                newSign = route < 0.0F ? -1.0F : 1.0F;
            }
        }
        // A changed drive sign clears polarity, votes and the locked close sign, since those were
        // learned for the old direction.
        if (newSign != 0.0F) {
            if (state.driveSign != newSign) {
                state.inputPolarity = 0.0F;
                state.signCorrectVotes = 0;
                state.closeRpmSign = 0.0F;
            }
            state.driveSign = newSign;
            state.driveSignLatched = true;
        }
        // Without any known direction there is no safe sign to drive with, so the train coasts.
        if (state.driveSign == 0.0F) {
            return Plan.coast(state, "waiting_drive_sign", Double.isFinite(dist) ? dist : state.lastGoodDist);
        }

        // Euclidean distance shows whether the commanded output sign actually closes on the station.
        // Vote only while rolling and not reverse braking.
        double eucl = train.distanceTo(Vec3.atCenterOf(station));
        // Distance filters update before lastGoodDist so the fallback above always refers to the
        // last valid route reading.
        state.sample(train, dist, eucl);
        if (Double.isFinite(dist) && dist > 0.0D) {
            state.lastGoodDist = dist;
        }
        // Votes need a commanded direction, horizontal speed above 0.015 and no active reverse
        // braking, because a reverse output moves away on purpose.
        if (state.lastOutSign != 0.0F && state.worldSpeed > 0.015D
                && (state.lastReverse == null || !state.lastReverse.isActivelyReversing())) {
            // Closing must exceed 0.02 and beat opening by 15% before the sign is locked.
            if (state.euclClosing > 0.02D && state.euclClosing > state.euclOpening * 1.15D) {
                // Closing → commanded sign is right. Freeze correction.
                state.closeRpmSign = state.lastOutSign;
                state.signCorrectVotes = 0;
            } else if (eucl > 8.0D && state.euclOpening > 0.02D
                    && state.euclOpening > state.euclClosing * 1.15D) {
                // Opening beyond 8 blocks while rolling — wrong polarity. Two votes confirm.
                state.signCorrectVotes++;
                // Votes are cleared only by a closing sample or a sign change, so two qualifying
                // opening samples between closings flip the lock.
                if (state.signCorrectVotes >= 2) {
                    state.closeRpmSign = -state.lastOutSign;
                    state.signCorrectVotes = 0;
                }
            }
        }

        // Motion is the larger of filtered route closing and horizontal world speed, so a lagging
        // route distance cannot hide real movement.
        final double motion = Math.max(state.closingSpeed, state.worldSpeed);
        // Output rpm cap: scaled input, limited by the source maximum.
        float rpmCap = Math.max(1.0F, Math.min(absIn * (float) SPEED_SCALE, sourceMaxRpm));

        final double approachStart = liveApproachStart(motion, rpmCap, state.ratio);
        // Gives a 16-block band past the approach start in which the full planner still runs
        // before far cruise takes over.
        final double farCruiseDist = approachStart + CRUISE_HOLD_SLACK;
        double curveDist = seeker.getNextCurveDistance();
        float curveFactor = seeker.getCurveSpeedFactor();
        final float stationCap = stationRatioEnvelope(dist, approachStart, CREEP_DISTANCE);
        // Far cruise only beyond the approach window and with no curve cap ahead.
        final boolean farCruise = dist >= farCruiseDist;
        // This early check uses hardware speed at the default k as the peak hint; the later curve
        // cap uses the planned peak.
        final float curveCapHint = curveRatioEnvelope(dist, curveDist, curveFactor, rpmCap * DEFAULT_K);
        float farSlewUp     = RATIO_SLEW_UP;
        float cruiseSlew    = RATIO_SLEW_CRUISE;
        // Faster ramp-up on long legs while the train is still slow.
        if (dist > approachStart * 0.45D && motion < DEFAULT_K * rpmCap * Math.max(state.ratio, 0.2F) * 0.80D) {
            farSlewUp   = Math.min(0.18F, farSlewUp * 1.8F);
            cruiseSlew  = Math.min(0.16F, cruiseSlew * 1.6F);
        }

        // Far cruise: the ratio steps toward 1 by cruiseSlew, and moves under the deadband are
        // skipped. From 0.3 it goes 0.42, 0.54, … then settles at 1.
        if (farCruise && curveCapHint >= 0.999F) {
            final float targetRatio = 1.0F;
            if (Math.abs(targetRatio - state.ratio) >= RATIO_DEADBAND) {
                if (targetRatio > state.ratio) state.ratio = Math.min(targetRatio, state.ratio + cruiseSlew);
                else state.ratio = Math.max(targetRatio, state.ratio - cruiseSlew);
            }
            state.ratio = Mth.clamp(state.ratio, 0.0F, 1.0F);
            // Reported cruise values use hardware speed; k is only clamped here and adapts only
            // outside far cruise.
            state.optimalV = DEFAULT_K * rpmCap;
            state.optimalRpm = rpmCap;
            state.approachDist = dist;
            state.stationCap = 1.0F;
            state.k = Mth.clamp(state.k, 0.008D, 0.048D);
            // Reverse memory is cleared on every far-cruise call, so a braking episode never
            // carries over from a previous approach.
            state.reverse.reset();
            final ReverseStopLogic.Decision cruiseRev = ReverseStopLogic.Decision.idle("off");
            state.lastReverse = cruiseRev;
            // Polarity is taken from the input sign once, then held until a sign change or a new
            // leg clears it; zero input counts as positive.
            if (state.inputPolarity == 0.0F) {
                float sign = Math.signum(inputRpm);
                state.inputPolarity = sign == 0.0F ? 1.0F : sign;
            }
            final float travelSign = resolveTravelSign(state);
            float signedOut = travelSign * rpmCap * state.ratio;
            if (Math.abs(signedOut) > rpmCap) signedOut = Math.copySign(rpmCap, signedOut);
            // At ratio 0 this becomes 0, which turns off sign voting until output is commanded
            // again.
            state.lastOutSign = Math.signum(signedOut);
            state.phase = Phase.CRUISE;
            return new Plan(signedOut, state.ratio, false, false, false,
                    dist, motion, state.openingSpeed, DEFAULT_K * rpmCap, 0.0D,
                    Phase.CRUISE, state.optimalRpm,
                    cruiseRev);
        }

        // Adapt before clamping, so k stays within 0.008..0.048 whatever the sample did.
        adaptK(state, rpmCap);
        final double k = Mth.clamp(state.k, 0.008D, 0.048D);
        state.k = k;

        // Brake-side coefficient: at least the default, raised by the observed speed per rpm.
        final double vHwCruise  = Math.max(1e-6, DEFAULT_K * rpmCap);
        double kBrake           = Math.max(k, DEFAULT_K);
        final double kLo        = DEFAULT_K;
        final double kHi        = 0.048D;
        // Inside the approach window, an observed speed per rpm between 0.016 and 0.048 raises
        // kBrake. Motion 1.2 at rpmCap 128 and ratio 0.5 gives 0.01875, so vHwBrake becomes 2.4.
        if (motion > 1.0E-4D && state.ratio > 0.05F && dist < approachStart) {
            final double kObserved = motion / Math.max(1.0D, rpmCap * state.ratio);
            if (kObserved > kLo && kObserved < kHi) {
                kBrake = Math.max(kBrake, kObserved);
            }
        }
        kBrake = Mth.clamp(kBrake, kLo, kHi);
        // A larger denominator makes stopRatio = vCmd / vHwBrake smaller for the same command, so
        // a train faster than expected is braked harder.
        final double vHwBrake = Math.max(vHwCruise, kBrake * rpmCap);
        // The peak is planned over the whole leg, not the remainder, so it does not shrink as the
        // train closes in.
        final double legDist = Math.max(dist, state.legStartDist);
        double vPeak = optimalCruiseSpeed(legDist, vHwCruise);
        if (vPeak < vHwCruise * 0.05D && dist > CRUISE_BLEND_DISTANCE) {
            vPeak = vHwCruise;
        }
        final float curveCap = curveRatioEnvelope(dist, curveDist, curveFactor, vPeak);
        // Hold the peak until INERTIA_MARGIN × its planned stopping distance, then follow the decel curve.
        final double dRem = Math.max(0.0D, dist - STOP_DISTANCE);
        // Peak is held until the margin times its planned stopping distance. A peak of 1.31 gives
        // 64 × 2.6 ≈ 166 blocks; inside that the decel curve applies.
        final double dDecPeak = stoppingDistancePlan(vPeak) * INERTIA_MARGIN;
        final double vProfile = dRem <= dDecPeak
                ? Math.sqrt(DECEL_CURVE_GAIN * Math.max(0.0D, dRem / Math.max(0.5D, INERTIA_MARGIN)))
                : vPeak;
        final double vStation = decelCurveSpeed(dist);
        double vCmd = Math.min(vHwBrake, Math.min(vProfile, vStation));
        // Inside the approach: trim the command when overspeeding, nudge it up when lagging.
        if (dist < approachStart && motion > 1.0E-5D && vCmd > 1.0E-6D) {
            // Overspeed: vCmd² / motion scaled by 0.72. A command of 0.5 at motion 0.8 becomes
            // 0.3125 × 0.72 = 0.225.
            if (motion > vCmd * 1.05D) {
                vCmd = Math.min(vCmd, vCmd * vCmd / Math.max(motion, 1.0E-6D));
                vCmd *= 0.72D;
            } else if (motion < vCmd * 0.82D && stationCap > 0.4F && dist > CREEP_DISTANCE * 1.35D) {
                vCmd = Math.min(vHwBrake, vCmd * 1.04D);
            }
        }

        // Beyond the approach start with a full station cap: no physics cap.
        float stopRatio;
        if (stationCap >= 0.98F && dist >= approachStart) {
            stopRatio = 1.0F;
            vCmd = vHwCruise;
        } else {
            stopRatio = (float) Mth.clamp(vCmd / vHwBrake, 0.0, 1.0);
            // Closer than the current stopping distance: cut the ratio harder.
            final double stopNeedNow = stoppingDistance(motion) * INERTIA_MARGIN;
            // Example: motion 1.0 needs about 10.4 × 2.6 ≈ 27.1 blocks; at 20 blocks the ratio is
            // cut to min(0.738, 0.55) = 0.55.
            if (motion > 0.02D && dist < stopNeedNow) {
                stopRatio = Math.min(stopRatio, (float) Mth.clamp(dist / Math.max(stopNeedNow, 1.0D), 0.0D, 0.55D));
            }
        }
        // Lowest of the three caps wins, as in ratio = min(station, curve, physics).
        final float vel = Math.min(stationCap, Math.min(curveCap, stopRatio));
        float ratio;
        if (dist > STOP_DISTANCE + 0.75D && dist < CREEP_DISTANCE && motion < 0.02D) {
            // Stalled in the creep band: keep a small floor so the train reaches the station.
            final float creepFloor = Math.min(stationCap, 0.05F);
            // Near the station the envelope is tiny (about 0.004 at 10 blocks), so there the floor
            // equals the station cap and never exceeds 0.05.
            ratio = Math.max(vel, creepFloor);
        } else {
            ratio = vel;
        }

        // Deadband hold only applies far out with a full station cap; closer in, every change is
        // followed.
        if (Math.abs(ratio - state.ratio) < RATIO_DEADBAND && dist >= approachStart && stationCap >= 0.98F) {
            ratio = state.ratio;
        } else if (state.ratio < 0.01F && ratio > 0.01F) {
            // First kick from standstill: start at most at 0.85, then slew up.
            ratio = state.ratio = Math.min(ratio, 0.85F);
        } else if (ratio > state.ratio) {
            // Overspeed inside the approach: hold the ratio.
            if (dist < approachStart && motion > vCmd * 1.05D) {
                // Overspeeding inside the approach never raises the ratio, even when the caps
                // would allow it.
                ratio = state.ratio;
            } else {
                // Up slew: from 0.4 with a target of 1 the next ratio is 0.52, or 0.58 with the
                // long-leg boost.
                ratio = state.ratio = Math.min(ratio, state.ratio + farSlewUp);
            }
        } else {
            // Hard brake: close in (under 55% of the approach or twice creep), overspeeding by 8%,
            // or a station cap under 0.4.
            boolean planHardBrake = dist < approachStart * 0.55D || dist < CREEP_DISTANCE * 2.0D
                    || motion > vCmd * 1.08D || stationCap < 0.40F;
            float slewClamp = dist < approachStart
                    ? (planHardBrake ? RATIO_SLEW_DOWN_HARD : RATIO_SLEW_DOWN)
                    : cruiseSlew;
            // Down slew example inside the approach, from 1.0 toward 0.2: normal gives max(0.2,
            // 0.4) = 0.4, hard gives max(0.2, 0.08) = 0.2.
            ratio = state.ratio = Math.max(ratio, state.ratio - slewClamp);
        }
        state.ratio = Mth.clamp(ratio, 0.0F, 1.0F);

        state.optimalV = vPeak;
        // Peak expressed in rpm at the default k; a peak of 1.31 gives about 82.
        state.optimalRpm = (float) (vPeak / Math.max(DEFAULT_K, 1.0e-6));
        state.approachDist = dist;
        state.stationCap = stationCap;

        if (state.inputPolarity == 0.0F) {
            float sign = Math.signum(inputRpm);
            state.inputPolarity = sign == 0.0F ? 1.0F : sign;
        }

        final float travelSign = resolveTravelSign(state);
        // A curve within 28 blocks blocks reverse braking, so the curve cap alone governs the
        // slowdown.
        final boolean inCurveBand = Double.isFinite(curveDist) && curveDist < 28.0D;
        final float plannedRpm = rpmCap * stationCap;      // planned output rpm
        // Measured motion turned into rpm, for ReverseStopLogic to compare with the planned rpm.
        final float actualRpm = (float) (motion / Math.max(kBrake, DEFAULT_K)); // observed speed as rpm
        final double stopNeed = stoppingDistance(motion) * INERTIA_MARGIN;
        // Arm distance is the larger of 42 and 1.1 × the margined stop need, but never beyond
        // ARM_DISTANCE. At motion 1.0 the need is about 29.8, so 42 is used.
        final double reverseArm = Math.min(ReverseStopLogic.ARM_DISTANCE, Math.max(CREEP_DISTANCE + 6.0D, stopNeed * 1.1D));
        final boolean navReverse = state.driveSign < 0.0F;
        // Reverse braking is tried only with a positive drive sign and the station close on all
        // three counts: arm distance, 40% of the approach start, and a station cap of 0.55 or
        // less.
        final boolean tooFarForReverse = dist > reverseArm || dist > approachStart * 0.4D || stationCap > 0.55F;
        ReverseStopLogic.Decision rev;
        if (inCurveBand || navReverse || tooFarForReverse) {
            state.reverse.reset();
            String why = inCurveBand ? "curve_hold" : navReverse ? "nav_reverse" : "far_of_station";
            rev = ReverseStopLogic.Decision.idle(why);
        } else {
            final double vAllowApprox = vAllowForReverse(vStation, vCmd);
            rev = ReverseStopLogic.tick(state.reverse, dist, motion, state.openingSpeed,
                    vAllowApprox, STOP_DISTANCE, CREEP_DISTANCE, plannedRpm, actualRpm);
        }
        state.lastReverse = rev;

        final boolean reverseBraking = rev.isActivelyReversing();
        final boolean forceNeutral = rev.needsNeutralGap() || rev.forceNeutral;

        final float signedOut;
        // Neutral zeroes the stored ratio too, so any later forward drive slews up from
        // standstill.
        if (forceNeutral) {
            signedOut = 0.0F;
            state.ratio = 0.0F;
        } else if (reverseBraking) {
            // Reverse runs against the travel sign at a ratio of 0.1..0.32, or at most 0.18 inside
            // the creep band.
            float revCap = Mth.clamp(rev.reverseRatio, 0.1F, 0.32F);
            if (dist < CREEP_DISTANCE) {
                revCap = Math.min(revCap, 0.18F);
            }
            signedOut = -travelSign * rpmCap * revCap;
            state.ratio = revCap;
        } else {
            signedOut = travelSign * rpmCap * state.ratio;
        }

        final float finalOut = Math.abs(signedOut) > rpmCap
                ? Math.copySign(rpmCap, signedOut) : signedOut;
        // Only forward outputs of at least 0.5 rpm update the sign used for voting, so a reverse
        // pulse is never mistaken for the travel direction.
        if (!forceNeutral && !reverseBraking && Math.abs(finalOut) >= 0.5F) {
            state.lastOutSign = Math.signum(finalOut);
        }

        // Plan phase for diagnostics.
        final Phase phase;
        // Checked in order: reverse states first, then creep by distance or cap, then decel if any
        // cap is below 0.98 or the physics ratio is below 0.9.
        if (forceNeutral) {
            phase = Phase.REVERSE_NEUTRAL;
        } else if (reverseBraking) {
            phase = Phase.REVERSE_BRAKE;
        } else if (dist <= CREEP_DISTANCE || stationCap <= 0.2F) {
            phase = Phase.CREEP;
        } else if (stationCap < 0.98F || curveCap < 0.98F || stopRatio < 0.9F) {
            phase = Phase.DECEL;
        } else {
            phase = Phase.CRUISE;
        }
        state.phase = phase;

        // vAllow reports the station curve speed, and severity comes from the reverse decision.
        return new Plan(finalOut, state.ratio, reverseBraking, forceNeutral, false, dist,
                motion, state.openingSpeed, vStation, rev.severity, phase, state.optimalRpm, rev);
    }

    private static double vAllowForReverse(double vStationCurve, double vCmd) {
        return Math.min(vStationCurve, vCmd);
    }

    /**
     * Result comes only from the seeker: 0 once arrived, the track distance floored at 0 with a
     * route, and positive infinity without one.
     */
    public static double distanceToStation(TrackSeekerBlockEntity seeker, @Nullable BlockEntity trainBE,
            BlockPos station) {
        if (seeker.isArrived()) return 0.0D;
        return seeker.hasTrackRoute() ? Math.max(0.0D, seeker.getTrackDistance()) : Double.POSITIVE_INFINITY;
    }

    /**
     * Same as the full overload without a train block entity.
     */
    public static Plan plan(
            @Nullable TrackSeekerBlockEntity seeker,
            float inputRpm,
            int sourceMaxRpm,
            State state) {
        return plan(seeker, null, inputRpm, sourceMaxRpm, state);
    }

    /**
     * With no seeker found, plan coasts at ratio 0, the first pass matches, and 0 is returned.
     */
    public static float computeTargetFraction(
            ServerLevel level,
            BlockEntity trainBE,
            @Nullable ResourceKey<Level> seekerDim,
            @Nullable BlockPos seekerPos) {
        TrackSeekerBlockEntity seeker = resolveSeeker(level, seekerDim, seekerPos, null);
        State state = new State();
        // A fresh state gives only the first slew-limited step: plan again until the ratio settles on the target.
        float ratio = 0.0F;
        float last;
        int steps = 0;
        do {
            last = ratio;
            // Fixed 128 rpm input and source maximum; the train position never changes between
            // passes, so motion stays 0 throughout.
            ratio = plan(seeker, trainBE, 128.0F, 128, state).ratio();
        } while (ratio != last && ++steps < 32);
        return ratio;
    }

    /**
     * Moves 18% of the gap per call; from 0 toward 1 it goes 0.18, about 0.328, and so on. Values
     * within 0.002 of the target snap to it, and values under 0.002 snap to 0.
     */
    public static float smoothToward(float current, float target) {
        final float a = 0.18f;
        final float delta = target - current;
        final float next = current + delta * a;
        if (Math.abs(next - target) < 0.002f) return target;
        if (next < 0.002f) return 0.0f;
        return next;
    }

    /** Resolves the bound seeker, in this or the bound dimension. */
    @Nullable
    public static TrackSeekerBlockEntity resolveSeeker(
            ServerLevel level,
            @Nullable ResourceKey<Level> seekerDim,
            @Nullable BlockPos seekerPos) {
        // Without a block entity only the stored position is tried, never a nearby search.
        return resolveSeeker(level, seekerDim, seekerPos, null);
    }

    @Nullable
    public static TrackSeekerBlockEntity resolveSeeker(
            ServerLevel level,
            @Nullable ResourceKey<Level> seekerDim,
            @Nullable BlockPos seekerPos,
            @Nullable BlockEntity trainBE) {
        // Lookup order: the stored position in this level, then the stored position in the stored
        // dimension, then the nearest seeker around trainBE.
        if (seekerPos != null) {
            if (level.isLoaded(seekerPos)) {
                BlockEntity found = level.getBlockEntity(seekerPos);
                if (found instanceof TrackSeekerBlockEntity typed) {
                    return typed;
                }
            }
            // Another dimension is tried only when that level exists, differs from this one and
            // has the position loaded.
            if (seekerDim != null && level.getServer() != null) {
                ServerLevel other = level.getServer().getLevel(seekerDim);
                if (other != null && other != level && other.isLoaded(seekerPos)) {
                    BlockEntity found = other.getBlockEntity(seekerPos);
                    if (found instanceof TrackSeekerBlockEntity typed) {
                        return typed;
                    }
                }
            }
        }
        // Fall back to the nearest seeker in loaded chunks around the given block entity.
        if (trainBE == null || trainBE.getLevel() != level) {
            return null;
        }
        BlockPos trainPos = trainBE.getBlockPos();
        TrackSeekerBlockEntity best = null;
        double bestDistSqr = Double.POSITIVE_INFINITY;
        // Radius 3 scans a 7×7 grid of chunks centred on the train's chunk.
        final int chunkRadius = 3;
        int minCX = (trainPos.getX() >> 4) - chunkRadius;
        int maxCX = (trainPos.getX() >> 4) + chunkRadius;
        int minCZ = (trainPos.getZ() >> 4) - chunkRadius;
        int maxCZ = (trainPos.getZ() >> 4) + chunkRadius;
        for (int cx = minCX; cx <= maxCX; cx++) {
            for (int cz = minCZ; cz <= maxCZ; cz++) {
                // Only chunks already loaded are scanned, so the search never loads chunks.
                if (!level.hasChunk(cx, cz)) continue;
                for (BlockEntity be : level.getChunk(cx, cz).getBlockEntities().values()) {
                    if (!(be instanceof TrackSeekerBlockEntity seeker)) continue;
                    var p = seeker.getBlockPos();
                    // A seeker at the stored position wins at once, even if a nearer one exists.
                    if (seekerPos != null && p.equals(seekerPos)) return seeker;
                    double d = p.distSqr(trainPos);
                    if (d < bestDistSqr) {
                        bestDistSqr = d;
                        best = seeker;
                    }
                }
            }
        }
        // Nearest seeker must lie within 64 blocks (squared 4096) of the train block, or null is
        // returned.
        final double maxDistSqr = 64.0D * 64.0D;
        return best != null && bestDistSqr <= maxDistSqr ? best : null;
    }

    /* ==========================================================
     * Bind persistence.
     * ==========================================================
     */

    public static void saveBind(CompoundTag tag,
            @Nullable ResourceKey<Level> dim,
            @Nullable BlockPos pos) {
        // Nothing is written unless both parts are present, so any earlier keys in the tag stay as
        // they were.
        if (pos == null || dim == null) return;
        tag.putLong("seekerPos", pos.asLong());
        tag.putString("seekerDim", dim.location().toString());
    }
    public static BindData loadBind(CompoundTag tag) {
        // Both keys are required; a dimension id that does not parse gives a null dimension with a
        // position, which isBound reports as unbound.
        if (!tag.contains("seekerPos") || !tag.contains("seekerDim")) {
            return BindData.empty();
        }
        BlockPos pos = BlockPos.of(tag.getLong("seekerPos"));
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("seekerDim"));
        ResourceKey<Level> dim = id == null
                ? null
                : ResourceKey.create(Registries.DIMENSION, id);
        return new BindData(dim, pos);
    }

    public record BindData(@Nullable ResourceKey<Level> dim, @Nullable BlockPos pos) {
        public static BindData empty() {
            return new BindData(null, null);
        }
        public boolean isBound() {
            return dim != null && pos != null;
        }
    }

    /**
     * beginLeg is where ACCEL is set; coast plans report the state's phase as it stands, or CRUISE
     * after STOP.
     */
    public enum Phase { STOP, ACCEL, CRUISE, DECEL, CREEP, REVERSE_NEUTRAL, REVERSE_BRAKE }

    /**
     * Every plan built here sets signFlipGap to false.
     */
    public record Plan(float signedOutputRpm,
            float ratio,
            boolean reverseBraking,
            boolean forceNeutral,
            boolean signFlipGap,
            double distance,
            double closingSpeed,
            double openingSpeed,
            double vAllow,
            double severity,
            Phase phase,
            float optimalCruiseRpm,
            ReverseStopLogic.Decision reverse) {

        /**
         * Stop zeroes the ratio and clears reverse memory; the default envelope at distance 0
         * gives a station cap of 0.
         */
        static Plan stop(State state, String debug, double dist) {
            state.phase = Phase.STOP;
            state.ratio = 0.0F;
            state.approachDist = Math.max(0.0, dist);
            state.stationCap = AutoGearboxLogic.stationRatioEnvelope(state.approachDist);
            ReverseStopLogic.Decision dec = ReverseStopLogic.Decision.idle(debug);
            state.lastReverse = dec;
            state.reverse.reset();
            return new Plan(0.0F, 0.0F, false, false, false,
                    dist, 0.0D, 0.0D, 0.0D, 0.0D,
                    Phase.STOP, 0.0F, dec);
        }
        /**
         * Coast sends 0 rpm but keeps the ratio and reverse memory; a distance of 0 or less falls
         * back to the last good distance.
         */
        static Plan coast(State state, String debug, double dist) {
            ReverseStopLogic.Decision dec = ReverseStopLogic.Decision.idle(debug);
            state.lastReverse = dec;
            double dd = dist > 0.0D ? dist : state.lastGoodDist;
            if (dd > 0.0D) {
                state.approachDist = dd;
                state.stationCap = AutoGearboxLogic.stationRatioEnvelope(dd);
            }
            Phase keep = state.phase != null && state.phase != Phase.STOP ? state.phase : Phase.CRUISE;
            return new Plan(0.0F, state.ratio, false, false, false,
                    dd, state.closingSpeed, state.openingSpeed, 0.0D, 0.0D, keep, state.optimalRpm, dec);
        }
    }

    /* ==========================================================
     * Per-driver planner state.
     * ==========================================================
     */

    public static final class State {

        // Leg signature
        @Nullable public BlockPos target;
        // Dynamic direction
        /** Drive direction: +1 or -1, 0 = unknown. */
        public float driveSign = 1.0F;
        /**
         * Set when the sign came from geometry or the track route; a preview guess leaves it
         * false.
         */
        public boolean driveSignLatched;
        /** Votes from Euclidean opening while rolling, for sign correction. */
        public int signCorrectVotes;
        /**
         * Sign of the input rpm seen at first drive in this direction; 0 means not yet known.
         */
        public float inputPolarity;
        /**
         * True by default, and read back as true when absent, so resolveTravelSign negates drive ×
         * polarity unless this is cleared.
         */
        public boolean polarityFlipped = true;
        /** Output sign that actually closed the Euclidean distance. 0 = unknown (fall back to driveSign). */
        public float closeRpmSign;
        /** Last requested output sign. */
        public float lastOutSign;
        // Closed-loop output
        public float ratio;
        /**
         * Phase of the last plan that set one; coast plans leave it unchanged.
         */
        public Phase phase = Phase.STOP;
        /** Optimal cruise speed for the current leg. */
        public double optimalV;
        /** Optimal cruise speed as an RPM equivalent. */
        public float optimalRpm;
        /** Adaptive coefficient: closing speed ≈ k × output rpm. */
        public double k = DEFAULT_K;
        // Filtered route-distance closing/opening speeds.
        public double closingSpeed;
        /**
         * Closing and opening use the same 0.45/0.55 filter on the route-distance change between
         * samples.
         */
        public double openingSpeed;
        /** Euclidean closing/opening — decides close-rpm sign lock. */
        public double euclClosing;
        /**
         * Weighted 0.4/0.6, a bit faster than the route filters, so the sign vote reacts sooner.
         */
        public double euclOpening;
        // Filtered horizontal world speed; lower bound for motion when route closing lags.
        public double worldSpeed;
        // Last planned distance and station cap.
        public double approachDist;
        /**
         * Reset to 1 whenever the filters clear, so a new leg starts with no station limit
         * recorded.
         */
        public float stationCap = 1.0F;
        /**
         * Route distance at the start of the leg; plan uses the larger of this and the current
         * distance to plan the peak.
         */
        public double legStartDist;
        /**
         * Sum of horizontal steps under 4 blocks since the leg began.
         */
        public double traveled;
        // Last valid route distance; reused while the route is briefly missing.
        public double lastGoodDist;
        // Reverse-stop memory
        public final ReverseStopLogic.Memory reverse = new ReverseStopLogic.Memory();
        /**
         * Last reverse decision; sign voting skips any call in which it is actively reversing.
         */
        @Nullable public ReverseStopLogic.Decision lastReverse;
        /**
         * Previous sample position; null until the first sample after a clear, which only seeds
         * the history.
         */
        @Nullable
        private Vec3 lastPos;
        /**
         * -1 marks no previous distance, so the first sample does not produce a speed.
         */
        private double lastDist = -1.0D;
        /** Last train→station Euclidean center distance (for close polarity lock). */
        private double lastEucl = -1.0D;

        /** Starts a new leg toward {@code newTarget} and latches the initial drive sign. */
        public void beginLeg(BlockPos newTarget, TrackSeekerBlockEntity seeker, Vec3 trainPos, double distance) {
            // Stored as immutable so that a mutable position passed in cannot change the leg
            // target later.
            this.target = newTarget.immutable();
            // Geometric sign first, then the route's sign, then a guess.
            float geo = DriveSignUtil.geometricSign(seeker.getFacing(), trainPos, newTarget);
            if (geo != 0.0F) {
                this.driveSign = geo;
                this.driveSignLatched = true;
            } else if (seeker.hasTrackRoute() && seeker.getTrackDriveSign() != 0.0F) {
                this.driveSign = seeker.getTrackDriveSign() < 0.0F ? -1.0F : 1.0F;
                this.driveSignLatched = true;
            } else {
                // Last resort: the facing-based guess, marked unlatched.
                float preview = resolveDriveSign(seeker, trainPos, newTarget);
                this.driveSign = preview != 0.0F ? (preview < 0.0F ? -1.0F : 1.0F) : 0.0F;
                this.driveSignLatched = false;
            }
            this.signCorrectVotes = 0;
            this.inputPolarity = 0.0F;
            this.closeRpmSign = 0.0F;
            this.lastOutSign = 0.0F;
            this.ratio = 0.0F;
            // A new leg starts at ratio 0 with no known polarity, so plan gives it a first kick
            // and then slews up.
            this.phase = Phase.ACCEL;
            this.legStartDist = distance;
            this.lastGoodDist = distance;
            this.traveled = 0.0D;
            this.reverse.reset();
            // Motion history is dropped so speeds from the previous leg cannot leak into the new
            // one.
            clearMotionSoft();
        }
        /** Samples without a Euclidean distance. */
        public void sample(Vec3 trainPos, double distance) {
            // -1 leaves the Euclidean filters and the last Euclidean distance untouched.
            sample(trainPos, distance, -1.0D);
        }

        public void sample(Vec3 trainPos, double distance, double eucl) {
            if (lastPos != null && lastDist >= 0.0D) {
                double dDist = lastDist - distance; // + = station approaching in route dist
                // Route jumps of 24 or more skip the filter update, but the distance is still
                // stored below, so the next sample measures from there. A steady closing of 1 per
                // sample gives 0.55, then about 0.85.
                if (Math.abs(dDist) < 24.0D) {
                    closingSpeed = closingSpeed * 0.45D + Math.max(0.0D, dDist) * 0.55D;
                    openingSpeed = openingSpeed * 0.45D + Math.max(0.0D, -dDist) * 0.55D;
                }
                double step = Math.sqrt((trainPos.x - lastPos.x) * (trainPos.x - lastPos.x)
                        + (trainPos.z - lastPos.z) * (trainPos.z - lastPos.z));
                // Steps of 4 or more are left out of both world speed and traveled distance.
                if (step < 4.0D) {
                    worldSpeed = worldSpeed * 0.45D + step * 0.55D;
                    traveled += step;
                }
            }
            if (eucl >= 0.0D && lastEucl >= 0.0D) {
                double dEucl = lastEucl - eucl; // + = center euclid closing
                // Euclidean jumps of 16 or more are skipped in the same way.
                if (Math.abs(dEucl) < 16.0D) {
                    euclClosing = euclClosing * 0.4D + Math.max(0.0D, dEucl) * 0.6D;
                    euclOpening = euclOpening * 0.4D + Math.max(0.0D, -dEucl) * 0.6D;
                }
            }
            // Always stored, including after a skipped jump, so a single jump never blocks later
            // samples.
            lastPos = trainPos;
            lastDist = distance;
            if (eucl >= 0.0D) {
                lastEucl = eucl;
            }
        }
        /** Clears motion filters; they re-acquire from the next samples. */
        public void clearMotionSoft() {
            // Only motion history and the station snapshot are cleared; ratio, k and signs are
            // kept.
            lastPos = null;
            lastDist = -1.0D;
            lastEucl = -1.0D;
            closingSpeed = 0.0D;
            openingSpeed = 0.0D;
            euclClosing = 0.0D;
            euclOpening = 0.0D;
            worldSpeed = 0.0D;
            approachDist = 0.0D;
            stationCap = 1.0F;
        }

        /** Full reset of all state, including reverse memory. */
        public void reset() {
            // Returns every field to its declared default, including the reverse memory and last
            // decision.
            this.target = null;
            this.driveSign = 1.0F;
            this.driveSignLatched = false;
            this.signCorrectVotes = 0;
            this.inputPolarity = 0.0F;
            this.polarityFlipped = true;
            this.closeRpmSign = 0.0F;
            this.lastOutSign = 0.0F;
            this.ratio = 0.0F;
            this.phase = Phase.STOP;
            this.optimalV = 0.0D;
            this.optimalRpm = 0.0F;
            this.k = DEFAULT_K;
            this.legStartDist = 0.0D;
            this.lastGoodDist = 0.0D;
            this.traveled = 0.0D;
            this.approachDist = 0.0D;
            this.stationCap = 1.0F;
            this.reverse.reset();
            this.lastReverse = null;
            clearMotionSoft();
        }

        /**
         * Filters, sample history, votes, last output sign and the last reverse decision are not
         * written; target and phase are omitted when null.
         */
        public void write(CompoundTag tag) {
            tag.putFloat("driveSign", driveSign);
            tag.putBoolean("driveSignLatched", driveSignLatched);
            tag.putFloat("inputPolarity", inputPolarity);
            tag.putBoolean("polarityFlipped", polarityFlipped);
            tag.putFloat("closeRpmSign", closeRpmSign);
            tag.putFloat("ratio", ratio);
            tag.putDouble("k", k);
            tag.putFloat("optimalRpm", optimalRpm);
            tag.putDouble("optimalV", optimalV);
            tag.putDouble("legStartDist", legStartDist);
            tag.putDouble("traveled", traveled);
            tag.putDouble("approachDist", approachDist);
            tag.putFloat("stationCap", stationCap);
            tag.putDouble("lastGoodDist", lastGoodDist);
            if (phase != null) tag.putString("phase", phase.name());
            if (target != null) tag.putLong("target", target.asLong());
            reverse.write(tag);
        }

        public void read(CompoundTag tag) {
            // A stored zero drive sign is read back as +1.
            this.driveSign = tag.contains("driveSign") ? tag.getFloat("driveSign") : 1.0F;
            if (this.driveSign == 0.0F) this.driveSign = 1.0F;
            this.driveSignLatched = tag.getBoolean("driveSignLatched");
            this.inputPolarity = tag.contains("inputPolarity") ? tag.getFloat("inputPolarity") : 0.0F;
            // A missing key reads as true, matching the field default.
            this.polarityFlipped = !tag.contains("polarityFlipped") || tag.getBoolean("polarityFlipped");
            this.closeRpmSign = tag.contains("closeRpmSign") ? tag.getFloat("closeRpmSign") : 0.0F;
            this.ratio = tag.contains("ratio") ? tag.getFloat("ratio") : 0.0F;
            this.k = tag.contains("k") ? tag.getDouble("k") : DEFAULT_K;
            this.optimalRpm = tag.contains("optimalRpm") ? tag.getFloat("optimalRpm") : 0.0F;
            this.optimalV = tag.contains("optimalV") ? tag.getDouble("optimalV") : 0.0D;
            this.legStartDist = tag.contains("legStartDist") ? tag.getDouble("legStartDist") : 0.0D;
            this.traveled = tag.contains("traveled") ? tag.getDouble("traveled") : 0.0D;
            this.approachDist = tag.contains("approachDist") ? tag.getDouble("approachDist") : 0.0D;
            this.stationCap = tag.contains("stationCap") ? tag.getFloat("stationCap") : 1.0F;
            this.lastGoodDist = tag.contains("lastGoodDist") ? tag.getDouble("lastGoodDist") : 0.0D;
            if (tag.contains("phase")) {
                try {
                    // Unknown phase names fall back to STOP.
                    this.phase = Phase.valueOf(tag.getString("phase"));
                } catch (IllegalArgumentException ignored) {
                    this.phase = Phase.STOP;
                }
            }
            // Target is set only when present; otherwise the current value is kept.
            if (tag.contains("target")) {
                this.target = BlockPos.of(tag.getLong("target"));
            }
            // Reverse memory reads its own keys from the same tag.
            this.reverse.read(tag);
        }

    }
}
