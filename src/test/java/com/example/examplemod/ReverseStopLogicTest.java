/*
 * Drives ReverseStopLogic.tick through a Memory shared across calls, one call per tick, and checks
 * the Decision each call returns. The first test walks one braking sequence from ARMING through
 * the neutral gap, REVERSING, TAPER and NEUTRAL_OUT to RELEASED, then checks that the held
 * cooldown blocks re-arming. The second test checks that entering the creep band drops an active
 * sequence, and that arming needs both a large enough speed excess and a close enough distance.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.ReverseStopLogic.Decision;
import com.example.examplemod.ReverseStopLogic.Memory;
import com.example.examplemod.ReverseStopLogic.Mode;

import org.junit.jupiter.api.Test;

/** The reverse-braking rule the kinetic gearbox (job 32) rests on: arm, neutral gap, reverse, release, cooldown. */
class ReverseStopLogicTest {
    /**
     * STOP and CREEP go into every tick as the stop and creep distances; a distance of CREEP - 1 =
     * 5 is reported as "in_creep_band".
     */
    private static final double STOP = 2;
    private static final double CREEP = 6;

    /** Overshooting: closing fast at 30 blocks, the shaft well above the planned speed. */
    private static Decision overshoot(Memory mem, double dist) {
        return ReverseStopLogic.tick(mem, dist, 0.5, 0, 0.2, STOP, CREEP, 64f, 128f);
    }

    /**
     * Same 30 blocks as overshoot, but with a near-zero third argument and both speeds at 64, so
     * nothing calls for braking; used to run an active sequence out to RELEASED.
     */
    private static Decision calm(Memory mem) {
        return ReverseStopLogic.tick(mem, 30, 0.001, 0, 0.2, STOP, CREEP, 64f, 64f);
    }

    @Test
    void armsThenGapsThenReversesThenReleasesWithCooldown() {
        Memory mem = new Memory();
        // The loop runs ARM_CONFIRM_TICKS - 1 overshoot ticks, all still ARMING with no reverse
        // output; the next one confirms the arm.
        for (int i = 1; i < ReverseStopLogic.ARM_CONFIRM_TICKS; i++) {
            Decision d = overshoot(mem, 30);
            assertEquals(Mode.ARMING, d.mode);
            assertFalse(d.reverseOutput);
        }
        Decision gap = overshoot(mem, 30);
        assertEquals(Mode.NEUTRAL_IN, gap.mode);
        assertTrue(gap.forceNeutral, "a neutral gap comes before reversing");
        Decision d = gap;
        // Bounded by NEUTRAL_IN_TICKS so that a gap that never ends fails on the REVERSING
        // assertion instead of looping forever.
        for (int i = 0; i < ReverseStopLogic.NEUTRAL_IN_TICKS && d.mode == Mode.NEUTRAL_IN; i++) {
            d = overshoot(mem, 30);
        }
        assertEquals(Mode.REVERSING, d.mode);
        assertTrue(d.reverseOutput);
        assertTrue(d.reverseRatio >= 0.1f && d.reverseRatio <= ReverseStopLogic.RATIO_MAX);

        // Unbounded: this ends only once calm ticks carry the Memory out of all three active
        // modes.
        while (d.mode == Mode.REVERSING || d.mode == Mode.TAPER || d.mode == Mode.NEUTRAL_OUT) {
            d = calm(mem);
        }
        assertEquals(Mode.RELEASED, d.mode);
        assertFalse(d.reverseOutput);
        // Memory holds RELEASED through the cooldown, so an immediate new overshoot is still
        // answered with RELEASED.
        assertEquals(Mode.RELEASED, overshoot(mem, 30).mode, "no re-arming during the cooldown");
    }

    @Test
    void theStopBandDropsAnActiveSequenceAndOnlySlowOvershootsArm() {
        Memory mem = new Memory();
        // One overshoot tick is enough to leave IDLE for ARMING.
        overshoot(mem, 30);
        assertEquals(Mode.ARMING, mem.mode);
        Decision inBand = overshoot(mem, CREEP - 1);
        assertEquals(Mode.IDLE, inBand.mode);
        assertEquals("in_creep_band", inBand.reason);

        // A fresh Memory each time keeps earlier state out; 100 against a plan of 64 is too small
        // an excess, while 128 arms at 30 blocks but not beyond ARM_DISTANCE.
        Decision near = ReverseStopLogic.tick(new Memory(), 30, 0.5, 0, 0.2, STOP, CREEP, 64f, 100f);
        assertEquals(Mode.IDLE, near.mode, "the shaft is not far enough above the plan");
        Decision far = ReverseStopLogic.tick(new Memory(), ReverseStopLogic.ARM_DISTANCE + 1, 0.5, 0, 0.2, STOP, CREEP, 64f, 128f);
        assertEquals(Mode.IDLE, far.mode, "too far from the station to arm");
    }
}
