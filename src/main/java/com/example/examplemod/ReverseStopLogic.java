/*
 * Drives a reverse-braking sequence one tick at a time. The caller passes a Memory holding the
 * state between ticks, plus the current distance, closing and opening speeds, allowed speed, stop
 * and creep distances and, optionally, planned and actual RPM. It gets back a Decision saying
 * whether to force neutral and how much reverse to apply. The mode runs IDLE, ARMING, NEUTRAL_IN,
 * REVERSING, TAPER, NEUTRAL_OUT, RELEASED and back to IDLE, and TAPER can return to REVERSING.
 * Each per-mode helper stores the new mode and reason back into Memory through decision(), and
 * Memory can be saved to and restored from an NBT tag between ticks.
 */
package com.example.examplemod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;

/**
 * Reverse-stop state machine: when the train overshoots its planned RPM on approach, it passes
 * through a neutral gap, applies reverse power scaled by overshoot severity, tapers it off and
 * passes through another neutral gap before releasing.
 */
public final class ReverseStopLogic {
    private ReverseStopLogic() {
    }

    public enum Mode {
        IDLE,
        ARMING,
        NEUTRAL_IN,
        REVERSING,
        TAPER,
        NEUTRAL_OUT,
        RELEASED
    }

    /**
     * Per-tick result. When it is built by decision(), reverseRatio is clamped to 0..1, and
     * severity, vAllow, closing and distance carry the values computed or passed in on that tick.
     */
    public static final class Decision {
        public final Mode mode;
        public final boolean reverseOutput;
        public final float reverseRatio;
        public final boolean forceNeutral;
        public final String reason;
        public final double severity;
        public final double vAllow;
        public final double closing;
        public final double distance;

        Decision(Mode mode, boolean reverseOutput, float reverseRatio, boolean forceNeutral,
            String reason, double severity, double vAllow, double closing, double distance) {
            this.mode = mode;
            this.reverseOutput = reverseOutput;
            this.reverseRatio = reverseRatio;
            this.forceNeutral = forceNeutral;
            this.reason = reason;
            this.severity = severity;
            this.vAllow = vAllow;
            this.closing = closing;
            this.distance = distance;
        }

        /**
         * Builds an IDLE result directly, with zeroed measurements, and does not touch any Memory.
         */
        public static Decision idle(String reason) {
            return new Decision(Mode.IDLE, false, 0f, false, reason, 0, 0, 0, 0);
        }

        /**
         * In this class every decision in a neutral mode also sets forceNeutral, so either check
         * alone gives the same answer for decisions built here.
         */
        public boolean needsNeutralGap() {
            return forceNeutral || mode == Mode.NEUTRAL_IN || mode == Mode.NEUTRAL_OUT;
        }

        public boolean isActivelyReversing() {
            return reverseOutput && reverseRatio > 0.01f && (mode == Mode.REVERSING || mode == Mode.TAPER);
        }
    }

    /**
     * Mutable state kept between ticks; the same instance has to be passed to every tick() call of
     * one sequence.
     */
    public static final class Memory {
        public Mode mode = Mode.IDLE;
        /**
         * Counts ticks since the last mode change. tick() increments it before dispatch and
         * transitions set it to 0, so the first tick after a switch sees 1.
         */
        public int modeTicks;
        public int armConfirm;
        public int reverseTicks;
        public int openingTicks;
        public int rearmCooldown;
        public float heldReverseRatio;
        public double peakSeverity;
        public String lastReason = "";

        public void reset() {
            mode = Mode.IDLE;
            modeTicks = 0;
            armConfirm = 0;
            reverseTicks = 0;
            openingTicks = 0;
            rearmCooldown = 0;
            heldReverseRatio = 0f;
            peakSeverity = 0;
            lastReason = "";
        }

        /**
         * Each field is stored under its own rev-prefixed key; revReason is skipped when
         * lastReason is null.
         */
        public void write(CompoundTag tag) {
            tag.putString("revMode", mode.name());
            tag.putInt("revModeTicks", modeTicks);
            tag.putInt("revArmConfirm", armConfirm);
            tag.putInt("revTicks", reverseTicks);
            tag.putInt("revOpening", openingTicks);
            tag.putInt("revCooldown", rearmCooldown);
            tag.putFloat("revHeldRatio", heldReverseRatio);
            tag.putDouble("revPeakSev", peakSeverity);
            if (lastReason != null) {
                tag.putString("revReason", lastReason);
            }
        }

        public void read(CompoundTag tag) {
            // A missing revMode leaves the current mode unchanged, and an unknown name falls back
            // to IDLE instead of throwing.
            if (tag.contains("revMode")) {
                try {
                    mode = Mode.valueOf(tag.getString("revMode"));
                } catch (IllegalArgumentException ignored) {
                    mode = Mode.IDLE;
                }
            }
            // CompoundTag getters return 0 for absent keys, so an empty tag yields zeroed counters
            // and ratio.
            modeTicks = tag.getInt("revModeTicks");
            armConfirm = tag.getInt("revArmConfirm");
            reverseTicks = tag.contains("revTicks") ? tag.getInt("revTicks") : 0;
            openingTicks = tag.getInt("revOpening");
            rearmCooldown = tag.getInt("revCooldown");
            heldReverseRatio = tag.getFloat("revHeldRatio");
            peakSeverity = tag.getDouble("revPeakSev");
            lastReason = tag.contains("revReason") ? tag.getString("revReason") : "";
        }
    }

    /**
     * Arming requires the distance to be no more than ARM_DISTANCE and the closing speed to be at
     * least ARM_MIN_CLOSING. ARM_DIST_FACTOR is used by isOvershoot.
     */
    public static final double ARM_DISTANCE = 48.0;
    public static final double ARM_OVERSHOOT = 1.15;
    public static final double ARM_DIST_FACTOR = 1.05;
    public static final double ARM_MIN_CLOSING = 0.012;
    /**
     * Actual RPM must exceed the planned RPM by this much before reverse stopping may arm.
     */
    public static final float RPM_OVERSHOOT_ARM = 48f;
    /**
     * With planned RPM below 18, the RPM gate stays shut and the sequence can never arm.
     */
    public static final float MIN_PLANNED_RPM_TO_ARM = 18f;
    /**
     * Release needs closing at or below 72% of vAllow and a distance beyond 1.25 times the needed
     * stopping distance.
     */
    public static final double RELEASE_UNDERSHOOT = 0.72;
    public static final double RELEASE_DIST_FACTOR = 1.25;
    public static final int OPENING_ABORT_TICKS = 8;
    public static final int MAX_REVERSE_TICKS = 60;
    public static final int MIN_REVERSE_TICKS = 4;
    public static final int ARM_CONFIRM_TICKS = 4;
    public static final int REARM_COOLDOWN = 40;

    /**
     * Severity is mapped into the 0.12..0.35 reverse ratio range. RATIO_SLEW_DOWN caps how far the
     * ratio can fall per tick; rises are capped at 0.08 per tick by the calls below.
     */
    public static final float RATIO_MIN = 0.12f;
    public static final float RATIO_MAX = 0.35f;
    public static final float RATIO_SLEW_UP = 0.05f;
    public static final float RATIO_SLEW_DOWN = 0.06f;
    public static final float SEVERITY_GAIN = 1.35f;

    public static final int NEUTRAL_IN_TICKS = 4;
    public static final int NEUTRAL_OUT_TICKS = 4;

    public static Decision tick(Memory mem, double dist, double closing, double opening, double vAllow,
        double stopDistance, double creepDistance) {
        // Passes 0 for both RPMs, so the RPM gate is shut: overshoot is never true and release
        // counts as safe on every tick.
        return tick(mem, dist, closing, opening, vAllow, stopDistance, creepDistance, 0f, 0f);
    }

    public static Decision tick(Memory mem, double dist, double closing, double opening, double vAllow,
        double stopDistance, double creepDistance, float plannedRpm, float actualRpm) {
        // The cooldown counts down in every mode before dispatch. After the 40 set on release, the
        // 40th following tick sees 0, and tickReleased returns to IDLE on that same tick.
        if (mem.rearmCooldown > 0) {
            mem.rearmCooldown--;
        }
        mem.modeTicks++;

        // The stopping distance needed at the current closing speed; it feeds both the severity
        // and the release test.
        double stopNeed = AutoGearboxLogic.stoppingDistance(closing);
        double severity = computeSeverity(dist, closing, vAllow, stopNeed);
        // Example: planned 20 and actual 68 opens the gate (20 >= 18 and 68 >= 20 + 48); an actual
        // of 67 keeps it shut.
        boolean rpmGate = plannedRpm >= MIN_PLANNED_RPM_TO_ARM && actualRpm >= plannedRpm + RPM_OVERSHOOT_ARM;
        boolean outsideCreep = dist > creepDistance;
        boolean overshoot = rpmGate
            && outsideCreep
            && dist > stopDistance
            && dist <= ARM_DISTANCE
            && closing >= ARM_MIN_CLOSING;
        // With the gate shut, release is treated as safe at once, so an active REVERSING stage
        // tapers as soon as MIN_REVERSE_TICKS is reached.
        boolean safeToRelease = !rpmGate || isSafeToRelease(dist, closing, vAllow, stopNeed, creepDistance);
        // Example: at closing 0.1 the threshold is max(0.035, 0.008) = 0.035, so opening must
        // exceed 0.035 to count as moving away.
        boolean openingAway = opening > Math.max(closing * 0.35, 0.008);

        // Inside the stop or creep band: drop any active reverse sequence and return to idle.
        if (dist <= stopDistance || dist <= creepDistance) {
            // IDLE or RELEASED inside the creep band but beyond the stop distance falls through.
            // IDLE cannot arm there because overshoot requires being outside the creep band, and
            // RELEASED keeps counting down its cooldown.
            if (mem.mode != Mode.IDLE && mem.mode != Mode.RELEASED) {
                return enterIdle(mem, "in_creep_band", severity, vAllow, closing, dist);
            }
            // enterIdle does not clear rearmCooldown, so a RELEASED sequence sent to IDLE here
            // still has to wait the cooldown out in tickIdle.
            if (dist <= stopDistance) {
                return enterIdle(mem, "at_stop_distance", severity, vAllow, closing, dist);
            }
        }

        return switch (mem.mode) {
            case IDLE -> tickIdle(mem, overshoot, severity, vAllow, closing, dist);
            case ARMING -> tickArming(mem, overshoot, severity, vAllow, closing, dist);
            case NEUTRAL_IN -> tickNeutralIn(mem, severity, vAllow, closing, dist);
            case REVERSING -> tickReversing(mem, overshoot, safeToRelease, openingAway, severity, vAllow, closing, dist);
            case TAPER -> tickTaper(mem, overshoot, safeToRelease, openingAway, severity, vAllow, closing, dist);
            case NEUTRAL_OUT -> tickNeutralOut(mem, severity, vAllow, closing, dist);
            case RELEASED -> tickReleased(mem, severity, vAllow, closing, dist);
        };
    }

    /**
     * Clears the confirmation count and ratio on every idle tick. Arming needs the cooldown spent
     * and overshoot on this tick, and that first tick counts as one confirmation.
     */
    private static Decision tickIdle(Memory mem, boolean overshoot, double severity, double vAllow, double closing, double dist) {
        mem.armConfirm = 0;
        mem.heldReverseRatio = 0f;
        if (mem.rearmCooldown <= 0 && overshoot) {
            mem.mode = Mode.ARMING;
            mem.modeTicks = 0;
            mem.armConfirm = 1;
            mem.peakSeverity = severity;
            return decision(mem, Mode.ARMING, false, 0f, false, "arming_start", severity, vAllow, closing, dist);
        }
        return decision(mem, Mode.IDLE, false, 0f, false, "idle", severity, vAllow, closing, dist);
    }

    /**
     * Overshoot ticks add a confirmation and misses remove one. Starting from 1, three overshoot
     * ticks reach 4 and switch to NEUTRAL_IN on the third; a miss at 1 drops to 0 and cancels.
     */
    private static Decision tickArming(Memory mem, boolean overshoot, double severity, double vAllow, double closing, double dist) {
        if (!overshoot) {
            mem.armConfirm = Math.max(0, mem.armConfirm - 1);
            if (mem.armConfirm <= 0) {
                return enterIdle(mem, "arm_cancel", severity, vAllow, closing, dist);
            }
            return decision(mem, Mode.ARMING, false, 0f, false, "arming_hold", severity, vAllow, closing, dist);
        }
        mem.armConfirm++;
        mem.peakSeverity = Math.max(mem.peakSeverity, severity);
        if (mem.armConfirm < ARM_CONFIRM_TICKS) {
            return decision(mem, Mode.ARMING, false, 0f, false, "arming_confirm", severity, vAllow, closing, dist);
        }
        mem.mode = Mode.NEUTRAL_IN;
        mem.modeTicks = 0;
        mem.heldReverseRatio = 0f;
        return decision(mem, Mode.NEUTRAL_IN, false, 0f, true, "neutral_in", severity, vAllow, closing, dist);
    }

    /**
     * With modeTicks at 0 on entry, ticks 1 to 3 stay neutral and tick 4 engages reverse. That
     * gives four neutral decisions, counting the one emitted on entry.
     */
    private static Decision tickNeutralIn(Memory mem, double severity, double vAllow, double closing, double dist) {
        if (mem.modeTicks < NEUTRAL_IN_TICKS) {
            return decision(mem, Mode.NEUTRAL_IN, false, 0f, true, "neutral_in", severity, vAllow, closing, dist);
        }
        mem.mode = Mode.REVERSING;
        mem.modeTicks = 0;
        mem.reverseTicks = 0;
        mem.openingTicks = 0;
        // Starts at 40% of the ratio for the worse of current and peak severity, but at least 0.1.
        // Example: severity 1.35 maps to 0.35, giving 0.14; at RATIO_MIN, 0.048 is raised to 0.1.
        float target = severityToRatio(Math.max(severity, mem.peakSeverity));
        mem.heldReverseRatio = Math.max(0.1f, target * 0.4f);
        return decision(mem, Mode.REVERSING, true, mem.heldReverseRatio, false, "reverse_engage", severity, vAllow, closing, dist);
    }

    /**
     * reverseTicks counts across REVERSING and TAPER, so MAX_REVERSE_TICKS bounds both together.
     * openingTicks rises while the train moves away and decays by one otherwise, so
     * OPENING_ABORT_TICKS needs a net eight.
     */
    private static Decision tickReversing(Memory mem, boolean overshoot, boolean safeToRelease, boolean openingAway,
        double severity, double vAllow, double closing, double dist) {
        mem.reverseTicks++;
        mem.peakSeverity = Math.max(mem.peakSeverity, severity);
        if (openingAway) {
            mem.openingTicks++;
        } else {
            mem.openingTicks = Math.max(0, mem.openingTicks - 1);
        }

        float target = severityToRatio(severity);
        // Follows the ratio for the current severity. Example: from 0.14 toward 0.35 it goes 0.22,
        // 0.30, 0.35.
        mem.heldReverseRatio = slewRatio(mem.heldReverseRatio, target, 0.08f, RATIO_SLEW_DOWN);

        boolean maxed = mem.reverseTicks >= MAX_REVERSE_TICKS;
        boolean openedTooLong = mem.openingTicks >= OPENING_ABORT_TICKS;
        boolean minHeld = mem.reverseTicks >= MIN_REVERSE_TICKS;

        if (maxed || openedTooLong || (minHeld && safeToRelease && !overshoot)) {
            mem.mode = Mode.TAPER;
            mem.modeTicks = 0;
            return decision(mem, Mode.TAPER, true, mem.heldReverseRatio, false, maxed ? "taper_max" : openedTooLong ? "taper_opening" : "taper_safe", severity, vAllow, closing, dist);
        }
        // Reached only before MIN_REVERSE_TICKS have passed; the output matches plain reversing,
        // and only the reason differs.
        if (!overshoot && safeToRelease) {
            return decision(mem, Mode.REVERSING, true, mem.heldReverseRatio, false, "reversing_min_hold", severity, vAllow, closing, dist);
        }
        return decision(mem, Mode.REVERSING, true, mem.heldReverseRatio, false, "reversing", severity, vAllow, closing, dist);
    }

    private static Decision tickTaper(Memory mem, boolean overshoot, boolean safeToRelease, boolean openingAway,
        double severity, double vAllow, double closing, double dist) {
        mem.reverseTicks++;
        // Renewed overshoot sends TAPER back to REVERSING, but only while under the tick cap and
        // not moving away.
        if (overshoot && mem.reverseTicks < MAX_REVERSE_TICKS && !openingAway) {
            mem.mode = Mode.REVERSING;
            mem.modeTicks = 0;
            float target = severityToRatio(severity);
            mem.heldReverseRatio = slewRatio(mem.heldReverseRatio, target, 0.08f, RATIO_SLEW_DOWN);
            return decision(mem, Mode.REVERSING, true, mem.heldReverseRatio, false, "re_escalate", severity, vAllow, closing, dist);
        }
        // When release is safe the ratio heads to 0; otherwise it heads to 55% of the severity
        // ratio, falling at most 0.06 per tick.
        float target = safeToRelease ? 0f : severityToRatio(severity) * 0.55f;
        mem.heldReverseRatio = slewRatio(mem.heldReverseRatio, target, 0.08f, RATIO_SLEW_DOWN);
        // Example: when safe, from 0.35 the ratio goes 0.29, 0.23, 0.17, 0.11. The fourth TAPER
        // tick then exits on modeTicks even though 0.11 is still above 0.05.
        if (mem.heldReverseRatio <= 0.05f || (safeToRelease && mem.modeTicks >= NEUTRAL_OUT_TICKS) || openingAway) {
            mem.mode = Mode.NEUTRAL_OUT;
            mem.modeTicks = 0;
            mem.heldReverseRatio = 0f;
            return decision(mem, Mode.NEUTRAL_OUT, false, 0f, true, "neutral_out", severity, vAllow, closing, dist);
        }
        return decision(mem, Mode.TAPER, true, mem.heldReverseRatio, false, "taper", severity, vAllow, closing, dist);
    }

    /**
     * Same four-tick neutral gap as NEUTRAL_IN. It then starts the rearm cooldown and clears the
     * counters, while peakSeverity survives until enterIdle.
     */
    private static Decision tickNeutralOut(Memory mem, double severity, double vAllow, double closing, double dist) {
        if (mem.modeTicks < NEUTRAL_OUT_TICKS) {
            return decision(mem, Mode.NEUTRAL_OUT, false, 0f, true, "neutral_out", severity, vAllow, closing, dist);
        }
        mem.mode = Mode.RELEASED;
        mem.modeTicks = 0;
        mem.rearmCooldown = REARM_COOLDOWN;
        mem.reverseTicks = 0;
        mem.openingTicks = 0;
        mem.heldReverseRatio = 0f;
        return decision(mem, Mode.RELEASED, false, 0f, false, "released", severity, vAllow, closing, dist);
    }

    private static Decision tickReleased(Memory mem, double severity, double vAllow, double closing, double dist) {
        if (mem.rearmCooldown > 0) {
            return decision(mem, Mode.RELEASED, false, 0f, false, "cooldown", severity, vAllow, closing, dist);
        }
        return enterIdle(mem, "idle_after_release", severity, vAllow, closing, dist);
    }

    /**
     * Resets everything except rearmCooldown, so a pending cooldown still blocks rearming;
     * decision() then records the reason.
     */
    private static Decision enterIdle(Memory mem, String reason, double severity, double vAllow, double closing, double dist) {
        mem.mode = Mode.IDLE;
        mem.modeTicks = 0;
        mem.armConfirm = 0;
        mem.reverseTicks = 0;
        mem.openingTicks = 0;
        mem.heldReverseRatio = 0f;
        mem.peakSeverity = 0;
        return decision(mem, Mode.IDLE, false, 0f, false, reason, severity, vAllow, closing, dist);
    }

    /**
     * Adds the fractional speed excess over vAllow to the fraction of stopping distance that is
     * lacking, each weighted more heavily the nearer the target is. Example: dist 48, closing 0.3,
     * vAllow 0.2, stopNeed 60 gives 0.5 * 0.825 + 0.2 * 0.775 ≈ 0.57.
     */
    public static double computeSeverity(double dist, double closing, double vAllow, double stopNeed) {
        double overshootV = 0;
        if (vAllow > 1e-6) {
            overshootV = Math.max(0, closing / vAllow - 1.0);
        } else if (closing > 0) {
            // With no usable allowed speed, any forward closing counts as a fixed excess of 2.
            overshootV = 2.0;
        }
        double distDeficit = 0;
        if (stopNeed > 1e-6) {
            distDeficit = Math.max(0, 1.0 - dist / stopNeed);
        }
        double near = Mth.clamp(1.0 - dist / 96.0, 0, 1);
        double sev = overshootV * (0.65 + 0.35 * near) + distDeficit * (0.55 + 0.45 * near);
        return Mth.clamp(sev, 0, 3);
    }

    /**
     * Speed-and-distance test without the RPM gate. It is true beyond stopDistance and up to 96
     * out, with closing of at least 0.008 that is either more than 8% over vAllow or within 1.05
     * times stopNeed.
     */
    public static boolean isOvershoot(double dist, double closing, double vAllow, double stopNeed, double stopDistance) {
        if (dist <= stopDistance || dist > 96.0) {
            return false;
        }
        if (closing < 0.008) {
            return false;
        }
        return closing > vAllow * 1.08
            || (stopNeed > 1e-4 && dist < stopNeed * ARM_DIST_FACTOR);
    }

    /**
     * Example: closing 0.1, vAllow 0.15, stopNeed 5, dist 7 passes, since 0.1 <= 0.108 and 7 >
     * 6.25. Any closing below 0.004 is safe outright.
     */
    public static boolean isSafeToRelease(double dist, double closing, double vAllow, double stopNeed, double creepDistance) {
        if (closing < 0.004) {
            return true;
        }
        if (dist <= creepDistance && closing <= vAllow * 1.05) {
            return true;
        }
        boolean underSpeed = closing <= vAllow * RELEASE_UNDERSHOOT;
        boolean enoughRoom = stopNeed <= 1e-4 || dist > stopNeed * RELEASE_DIST_FACTOR;
        return underSpeed && enoughRoom;
    }

    /**
     * Smoothstep over severity / 1.35, then interpolation between RATIO_MIN and RATIO_MAX.
     * Example: severity 0.675 gives t = 0.5, which stays 0.5 after smoothing, giving a ratio of
     * 0.235.
     */
    public static float severityToRatio(double severity) {
        float t = (float) Mth.clamp(severity / SEVERITY_GAIN, 0, 1);
        t = t * t * (3f - 2f * t);
        return Mth.lerp(t, RATIO_MIN, RATIO_MAX);
    }

    /**
     * Moves toward target by at most up or down per call and never overshoots it.
     */
    private static float slewRatio(float current, float target, float up, float down) {
        if (target > current) {
            return Math.min(target, current + up);
        }
        if (target < current) {
            return Math.max(target, current - down);
        }
        return target;
    }

    /**
     * The only place Decision is built with Memory: it records mode and reason so the next tick
     * and write() see them, and clamps the ratio to 0..1.
     */
    private static Decision decision(Memory mem, Mode mode, boolean reverse, float ratio, boolean neutral,
        String reason, double severity, double vAllow, double closing, double dist) {
        mem.mode = mode;
        mem.lastReason = reason;
        return new Decision(mode, reverse, Mth.clamp(ratio, 0f, 1f), neutral, reason, severity, vAllow, closing, dist);
    }
}
