/*
 * Checks the kinetic auto gearbox through a Game host started with "create": binding it to a Track
 * Seeker with the automation connector, driving its output from an input shaft while the seeker
 * follows a schedule, and the pure speed-planning functions of AutoGearboxLogic. Each test begins
 * from the game returned by reset(). Shafts are turned directly on their block entities by the
 * speed helper.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 30 (Automation Connector) and 32 (kinetic auto gearbox), and the planner's envelope rules. */
class AutoGearboxTest {
    /**
     * These coordinates appear word for word as "5, 1, 0" in the expected action-bar messages and
     * in the goggle tooltip check.
     */
    private static final BlockPos SEEKER = new BlockPos(5, 1, 0);
    /**
     * IN, BOX and OUT form one row along x, so the input and output shafts touch the gearbox on
     * opposite sides.
     */
    private static final BlockPos IN = new BlockPos(19, 0, 5);
    private static final BlockPos BOX = new BlockPos(20, 0, 5);
    private static final BlockPos OUT = new BlockPos(21, 0, 5);
    private Game game;

    @BeforeEach
    void start() {
        // This runs before every test, so no test sees blocks or state left by another.
        game = Game.start("create").reset();
    }

    /** The example's "speed" action: a shaft turned by hand. */
    private void speed(BlockPos pos, float rpm) {
        // The cast assumes a kinetic block entity at pos; callers only pass positions where a
        // shaft was placed.
        KineticBlockEntity shaft = (KineticBlockEntity) game.level.getBlockEntity(pos);
        // The old speed has to be read before setSpeed overwrites it, because onSpeedChanged
        // receives it as the previous value.
        float previous = shaft.getSpeed();
        shaft.setSpeed(rpm);
        shaft.onSpeedChanged(previous);
        shaft.attachKinetics();
        shaft.sendData();
    }

    private float speedAt(BlockPos pos) {
        return ((KineticBlockEntity) game.level.getBlockEntity(pos)).getSpeed();
    }

    @Test
    void connectorSelectsASeekerBindsTheGearboxAndSneakUseClears() {
        game.place("track_seeker", SEEKER, Direction.EAST);
        game.place("auto_gearbox", BOX, Direction.EAST);
        game.hold("automation_connector", 1);
        // Using the gearbox before any seeker is selected produces the first expected message. The
        // seeker use then gives the second message and the second gearbox use gives the third, in
        // that order.
        game.use(BOX, Direction.UP);
        game.use(SEEKER, Direction.UP);
        game.use(BOX, Direction.UP);
        assertEquals(List.of("[actionbar] Select a Track Seeker first", "[actionbar] Track Seeker selected at 5, 1, 0",
                "[actionbar] Gearbox bound to the Track Seeker at 5, 1, 0"), game.messages);
        AutoGearboxBindable box = (AutoGearboxBindable) game.level.getBlockEntity(BOX);
        assertEquals(SEEKER, box.getBoundSeekerPos());

        game.sneak(true);
        // A sneaking use on air clears the seeker selection stored on the held connector.
        game.useAir();
        assertNull(AutomationConnectorItem.getSelectedSeekerPos(game.held()));
        game.sneak(false);
        game.use(BOX, Direction.UP);
        // With the selection cleared, the gearbox answers as if no seeker had ever been picked,
        // yet its binding from before stays in place.
        assertEquals("[actionbar] Select a Track Seeker first", game.messages.get(game.messages.size() - 1));
        assertTrue(box.isBound(), "clearing the selection keeps the gearbox bound");
    }

    @Test
    void outputShaftFollowsTheSeekersPlanFromTheInputSpeed() {
        // Builds track, a schedule and a seeker that follows it, so the seeker has a route for the
        // gearbox to plan against.
        SeekerNavigationTest.railLine(game, 300, 300);
        SeekerNavigationTest.writeSchedule(game, "Red", "Alpha");
        SeekerNavigationTest.seekerWithSchedule(game, SEEKER);
        game.place("create:shaft", IN, Direction.EAST);
        game.place("auto_gearbox", BOX, Direction.EAST);
        game.place("create:shaft", OUT, Direction.EAST);
        game.hold("automation_connector", 1);
        game.use(SEEKER, Direction.UP);
        game.use(BOX, Direction.UP);
        game.tick(2);
        // With the input shaft still, the output must stay at 0 even though the gearbox is bound.
        assertEquals(0, speedAt(OUT), 0.01, "no input, no output");

        speed(IN, 64);
        game.tick(10);
        // Only the magnitude is compared, because the output turns at more than the 64 RPM input
        // while far from the station.
        float far = Math.abs(speedAt(OUT));
        assertTrue(far > 64, "295 blocks to go: cruising above the input speed, was " + far);
        // Far from the station the target fraction is exactly 1, the gearbox's full ratio.
        assertEquals(1f, AutoGearboxLogic.computeTargetFraction(game.level, game.level.getBlockEntity(BOX), game.level.dimension(), SEEKER),
                "the target fraction that far out is the full ratio");

        SeekerNavigationTest.haltFromTop(game, SEEKER);
        game.tick(8);
        // Once the seeker is halted, the output drops to 0 within 8 ticks.
        assertEquals(0, speedAt(OUT), 0.01, "the seeker halted: the gearbox lets go");

        assertEquals(16384.0, BlockStressValues.getCapacity(ModBlocks.AUTO_GEARBOX.get()));
        List<Component> goggles = new ArrayList<>();
        ((IHaveGoggleInformation) game.clientLevel.getBlockEntity(BOX)).addToGoggleTooltip(goggles, false);
        assertTrue(goggles.stream().anyMatch(line -> line.getString().contains("5, 1, 0")), goggles.toString());
    }

    @Test
    void stationEnvelopeAndCruiseSpeedRules() {
        // Fixed points of the envelope: 0 at STOP_DISTANCE, 0.08 at CREEP_DISTANCE and 1 at
        // APPROACH_START.
        assertEquals(0f, AutoGearboxLogic.stationRatioEnvelope(AutoGearboxLogic.STOP_DISTANCE));
        assertEquals(0.08f, AutoGearboxLogic.stationRatioEnvelope(AutoGearboxLogic.CREEP_DISTANCE), 1e-4);
        assertEquals(1f, AutoGearboxLogic.stationRatioEnvelope(AutoGearboxLogic.APPROACH_START));
        float last = 0f;
        // This samples d = 3, 10, …, 297 (43 values) and requires each ratio to be no lower than
        // the one before.
        for (double d = 3; d < 300; d += 7) {
            float r = AutoGearboxLogic.stationRatioEnvelope(d);
            assertTrue(r >= last, "rises with distance at " + d);
            last = r;
        }
        // Cruise speed is 0 at the stop distance, reaches the 2.0 cap on a 10,000-block leg, and
        // on a 20-block leg lies strictly between the two.
        assertEquals(0.0, AutoGearboxLogic.optimalCruiseSpeed(AutoGearboxLogic.STOP_DISTANCE, 2.0));
        assertEquals(2.0, AutoGearboxLogic.optimalCruiseSpeed(10_000, 2.0));
        double shortLeg = AutoGearboxLogic.optimalCruiseSpeed(20, 2.0);
        assertTrue(shortLeg > 0 && shortLeg < 2.0);
        assertTrue(AutoGearboxLogic.stoppingDistancePlan(shortLeg) < 20, "a short leg can stop in time");
        // With the other arguments unchanged, moving the second argument from 1 to 200 (past the
        // first, 100) lifts the cap from at most 0.9 to exactly 1.
        assertFalse(AutoGearboxLogic.curveRatioEnvelope(100, 1, 0.3f, 1) > 0.9f, "a sharp curve just ahead caps");
        assertEquals(1f, AutoGearboxLogic.curveRatioEnvelope(100, 200, 0.3f, 1), "a curve past the station does not");
    }
}
