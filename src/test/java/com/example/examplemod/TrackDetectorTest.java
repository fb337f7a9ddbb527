/*
 * Lays track from x 0 to 4 at z -3, places a station on it through RailStationTest, then places
 * Registered Track Detectors above the track and reads their POWERED state after a few ticks. The
 * tests show that a detector powers only once the station is named, only above its bound track
 * block, and only up to 5 blocks above. Breaking the station turns a powered detector off again.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 20: the Registered Track Detector is powered while a registered station's bound track lies within 5 blocks below. */
class TrackDetectorTest {
    /**
     * Shared with RailStationTest so placeStation binds the station to this same track block.
     */
    private static final BlockPos TRACK = RailStationTest.TRACK;
    private static final BlockPos STATION = RailStationTest.STATION;
    private Game game;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
        for (int x = 0; x <= 4; x++) {
            game.place("create:track", new BlockPos(x, 0, -3), Direction.EAST);
        }
        RailStationTest.placeStation(game, TRACK, STATION);
    }

    private boolean powered(BlockPos detector) {
        return game.level.getBlockState(detector).getValue(RegisteredTrackDetectorBlock.POWERED);
    }

    @Test
    void poweredAboveRegisteredTrack() {
        BlockPos detector = TRACK.above(3);
        game.place("registered_track_detector", detector, Direction.NORTH);
        RailStationTest.name(game, STATION, "Alpha", "L1");
        // Four ticks give the detector time to update after the station is named.
        game.tick(4);
        assertTrue(powered(detector));
        // Powered means full strength 15; the breaking step checks that it drops to 0.
        assertEquals(15, game.level.getSignal(detector, Direction.DOWN));

        game.breakBlock(STATION);
        game.tick(4);
        assertFalse(powered(detector));
        assertEquals(0, game.level.getSignal(detector, Direction.DOWN));
    }

    @Test
    void notPoweredForUnnamedStationOtherTrackOrTooFarAbove() {
        BlockPos unnamed = TRACK.above(2);
        // One block east is track too, but not the station's bound block.
        BlockPos otherTrack = TRACK.east().above(2);
        // 5 above is the highest still powered and 6 the lowest that is not.
        BlockPos deepest = TRACK.above(5);
        BlockPos tooHigh = TRACK.above(6);
        game.place("registered_track_detector", unnamed, Direction.NORTH);
        game.tick(4);
        assertFalse(powered(unnamed));

        // The unnamed detector is broken so that only the three new detectors are checked after
        // naming.
        game.breakBlock(unnamed);
        RailStationTest.name(game, STATION, "Alpha", "L1");
        for (BlockPos pos : new BlockPos[]{otherTrack, deepest, tooHigh}) {
            game.place("registered_track_detector", pos, Direction.NORTH);
        }
        game.tick(4);
        assertFalse(powered(otherTrack));
        assertTrue(powered(deepest));
        assertFalse(powered(tooHigh));
    }
}
