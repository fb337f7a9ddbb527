/*
 * Builds track layouts, places a Track Seeker above them and calls
 * TrackRouteScanner.scanFromSeeker toward a target block, then checks the Result's fields.
 * Straight track covers the drive sign in both directions, distance, a gap and a missing start
 * track. A right-angle turn and a 45-degree diagonal turn at the same distance check
 * nextCurveDistance and curveSpeedFactor. A station placed through RailStationTest checks that
 * approachRank depends on which side the seeker comes from.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.block.entity.TrackSeekerBlockEntity;
import com.example.examplemod.rail.TrackRouteScanner;
import com.simibubi.create.content.trains.track.TrackBlock;
import com.simibubi.create.content.trains.track.TrackShape;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The route rules a Track Seeker rests on (jobs 18, 23): track below, route, drive sign, distance, curve, approach rank. */
class TrackRouteScannerTest {
    /**
     * The seeker sits three blocks above the track; its start track is the block straight below it
     * at (0,0,0).
     */
    private static final BlockPos SEEKER = new BlockPos(0, 3, 0);
    private Game game;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
    }

    private void trackX(int fromX, int toX, int z) {
        for (int x = fromX; x <= toX; x++) {
            game.place("create:track", new BlockPos(x, 0, z), Direction.EAST);
        }
    }

    private TrackRouteScanner.Result scan(Direction facing, BlockPos target) {
        // Each call places the seeker with the given facing before scanning, so one test can scan
        // with different facings.
        game.place("track_seeker", SEEKER, facing);
        return TrackRouteScanner.scanFromSeeker((TrackSeekerBlockEntity) game.level.getBlockEntity(SEEKER), facing, target);
    }

    @Test
    void straightTrackSignAndDistance() {
        trackX(-6, 10, 0);
        TrackRouteScanner.Result ahead = scan(Direction.EAST, new BlockPos(8, 0, 0));
        assertTrue(ahead.found());
        assertEquals(new BlockPos(0, 0, 0), ahead.startTrack());
        assertEquals(1f, ahead.driveSign());
        // From x 0 to x 8 the route is 8 blocks; straight track gives no curve, so infinity and a
        // factor of 1.
        assertEquals(8.0, ahead.trackDistance(), 1e-6);
        assertEquals(Double.POSITIVE_INFINITY, ahead.nextCurveDistance());
        assertEquals(1f, ahead.curveSpeedFactor());
        // Plain track with no station at the target gives rank 2, unlike 0 and 1 in the station
        // test.
        assertEquals(2, ahead.approachRank());

        TrackRouteScanner.Result behind = scan(Direction.EAST, new BlockPos(-5, 0, 0));
        // A target west of a seeker facing east gives -1, and facing west gives +1, so the sign is
        // taken relative to the facing.
        assertEquals(-1f, behind.driveSign());
        assertEquals(5.0, behind.trackDistance(), 1e-6);
        assertEquals(1f, scan(Direction.WEST, new BlockPos(-5, 0, 0)).driveSign());

        // A gap in the track: no route.
        game.level.removeBlock(new BlockPos(4, 0, 0), false);
        assertFalse(scan(Direction.EAST, new BlockPos(8, 0, 0)).found());
        // No track under the seeker.
        game.level.removeBlock(new BlockPos(0, 0, 0), false);
        assertFalse(scan(Direction.WEST, new BlockPos(-5, 0, 0)).found());
    }

    @Test
    void curveFactorFollowsHowSharpTheFirstTurnIs() {
        trackX(0, 5, 0);
        for (int z = 1; z <= 6; z++) {
            game.place("create:track", new BlockPos(5, 0, z), Direction.SOUTH);
        }
        TrackRouteScanner.Result route = scan(Direction.EAST, new BlockPos(5, 0, 6));
        assertTrue(route.found());
        assertEquals(1f, route.driveSign());
        // 5 blocks east to the corner plus 6 south gives 11.
        assertEquals(11.0, route.trackDistance(), 1e-6);
        assertEquals(5.0, route.nextCurveDistance(), 1e-6);
        // The turn at x 5 lies 5 blocks from the start; a right angle scales speed to 0.3.
        assertEquals(0.3f, route.curveSpeedFactor(), 1e-5, "a right angle");
        assertEquals(-1f, scan(Direction.WEST, new BlockPos(5, 0, 6)).driveSign());

        // A 45-degree turn onto a diagonal at the same distance is gentler.
        for (int i = 1; i <= 4; i++) {
            BlockPos pos = new BlockPos(5 + i, 0, i);
            game.place("create:track", pos, Direction.EAST);
            // Placed facing east, each piece is then reshaped to the diagonal PD shape; flag 3
            // updates neighbours and sends the change to clients.
            game.level.setBlock(pos, game.level.getBlockState(pos).setValue(TrackBlock.SHAPE, TrackShape.PD), 3);
        }
        TrackRouteScanner.Result gentle = scan(Direction.EAST, new BlockPos(9, 0, 4));
        assertEquals(5.0, gentle.nextCurveDistance(), 1e-6);
        assertEquals(0.65f, gentle.curveSpeedFactor(), 1e-5);
    }

    @Test
    void approachRankFollowsStationArrow() {
        trackX(-8, 8, 0);
        // Selected looking east: trains are to travel west (-X) into the station.
        BlockPos target = new BlockPos(0, 0, 0);
        // With the station selected looking east, only approaching while heading west counts as
        // along its arrow.
        RailStationTest.placeStation(game, target, new BlockPos(0, 0, 3));
        game.place("track_seeker", new BlockPos(6, 3, 0), Direction.WEST);
        game.place("track_seeker", new BlockPos(-6, 3, 0), Direction.EAST);
        TrackSeekerBlockEntity fromEast = (TrackSeekerBlockEntity) game.level.getBlockEntity(new BlockPos(6, 3, 0));
        TrackSeekerBlockEntity fromWest = (TrackSeekerBlockEntity) game.level.getBlockEntity(new BlockPos(-6, 3, 0));
        // Coming from the east heading west follows the arrow and ranks 0; coming from the west
        // heading east ranks 1.
        assertEquals(0, TrackRouteScanner.scanFromSeeker(fromEast, Direction.WEST, target).approachRank());
        assertEquals(1, TrackRouteScanner.scanFromSeeker(fromWest, Direction.EAST, target).approachRank());
    }
}
