/*
 * Drives the Metro Rail Station through a simulated player. A held station item first selects a
 * track and then places the station, the station's screen sets its name and line, and
 * MetroCloudData is queried to see the station registered or removed. The static helpers take any
 * Game. placeStation must run before name, because naming opens the screen of a placed station. A
 * track seeker carrying a Train Schedule is used to check the station's POWERED state and signal
 * for a matching and a different stop.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.examplemod.block.entity.MetroRailStationBlockEntity;
import com.example.examplemod.client.screen.MetroRailStationScreen;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.schedule.TrainSchedule;
import com.example.examplemod.schedule.TrainScheduleStop;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 16–19: bind a Metro Rail Station to a track, name it, its arrival redstone, breaking it. */
class RailStationTest {
    /**
     * TRACK lies on the line of track laid in start(). STATION is two blocks east and three blocks
     * south of it.
     */
    static final BlockPos TRACK = new BlockPos(2, 0, -3);
    static final BlockPos STATION = new BlockPos(4, 0, 0);
    private Game game;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
        // Lays five track pieces from x 0 to 4 at z -3, so both TRACK and (4, 0, -3), used for the
        // second station, are on track.
        for (int x = 0; x <= 4; x++) {
            game.place("create:track", new BlockPos(x, 0, -3), Direction.EAST);
        }
    }

    /** Selects TRACK looking east and places the station at STATION, as a player does. */
    static void placeStation(Game game, BlockPos track, BlockPos station) {
        game.hold("metro_rail_station", 1);
        game.look(Direction.EAST);
        game.use(track, Direction.UP);
        // The first use, on the track, stores the selection in the held item. The second, on the
        // station spot, places the block bound to that track.
        game.use(station, Direction.UP);
    }

    /** Opens the station's screen, types the name and line, and clicks Save. */
    static void name(Game game, BlockPos station, String name, String line) {
        game.use(station, Direction.NORTH);
        assertInstanceOf(MetroRailStationScreen.class, game.screen());
        // y 97 is the name field and y 119 the line field. Each is focused, cleared of up to ten
        // characters from its end, and refilled.
        for (int y : new int[]{97, 119}) {
            game.click(160, y);
            game.key(269); // End
            for (int i = 0; i < 10; i++) game.key(259); // Backspace
            game.type(y == 97 ? name : line);
        }
        game.clickButton("Save");
    }

    private MetroRailStationBlockEntity station() {
        return (MetroRailStationBlockEntity) game.level.getBlockEntity(STATION);
    }

    private List<BlockPos> cloudTracks(String line, String name) {
        // An empty list means no track is bound under that line and station name.
        return MetroCloudData.get(game.level).collectBoundTracksForRailStation(game.level, line, name, null);
    }

    @Test
    void job16_selectTrackThenPlaceBindsStation() {
        placeStation(game, TRACK, STATION);
        assertTrue(game.level.getBlockState(STATION).is(ModBlocks.METRO_RAIL_STATION.get()));
        assertEquals(TRACK, station().getBoundTrack());
        // Looking east along an X track: the player was told "negative direction", trains travel west.
        assertTrue(game.messages.contains("[actionbar] Track selected at 2, 0, -3 (negative direction)"), game.messages::toString);
        // Not positive agrees with the west travel checked next: x -1 and z 0 along an X track.
        assertFalse(station().isTargetDirectionPositive());
        Vec3 travel = station().getApproachTravel();
        assertEquals(-1, travel.x, 1e-6);
        assertEquals(0, travel.z, 1e-6);
        // After placement, no stack may still carry a selected track.
        assertTrue(game.player.getInventory().items.stream().noneMatch(MetroRailStationBlockItem::hasSelectedTrack));
    }

    @Test
    void job16_errorsAndSneakClear() {
        ItemStack item = game.hold("metro_rail_station", 2);
        assertEquals(InteractionResult.FAIL, game.use(STATION, Direction.UP));
        assertEquals("[actionbar] Select a track first", game.messages.getLast());

        game.use(TRACK, Direction.UP);
        assertEquals(TRACK, MetroRailStationBlockItem.getSelectedTrack(game.held()));
        // x 19 is 17 blocks along the track from the selection. The use must be refused with
        // nothing placed.
        assertEquals(InteractionResult.FAIL, game.use(new BlockPos(TRACK.getX() + 17, 0, TRACK.getZ()), Direction.UP));
        assertEquals("[actionbar] Too far from the selected track", game.messages.getLast());

        // Using the track while sneaking clears the selection instead of choosing it again. The
        // later use on STATION therefore fails, and the stack keeps both items.
        game.sneak(true);
        game.use(TRACK, Direction.UP);
        game.sneak(false);
        assertNull(MetroRailStationBlockItem.getSelectedTrack(game.held()));
        assertEquals(InteractionResult.FAIL, game.use(STATION, Direction.UP));
        assertTrue(game.level.getBlockState(STATION).isAir());
        assertEquals(2, item.getCount());
    }

    @Test
    void job17_nameRegistersInCloudAndBlankNameUnregisters() {
        placeStation(game, TRACK, STATION);
        name(game, STATION, "Alpha", "L1");
        assertNull(game.screen());
        assertEquals("[actionbar] Rail station saved", game.messages.getLast());
        assertEquals("Alpha", station().getStationName());
        assertEquals(List.of(TRACK), cloudTracks("L1", "Alpha"));
        assertEquals(List.of("Alpha"), MetroCloudData.get(game.level).getRailStationNamesForLine("L1"));

        // Saving with a blank name removes the station from the cloud, so its tracks and the list
        // of known names come back empty.
        name(game, STATION, "", "L1");
        assertEquals(List.of(), cloudTracks("L1", "Alpha"));
        assertEquals(List.of(), MetroCloudData.get(game.level).getKnownRailStationNames());
    }

    @Test
    void job17_stationNameOnAnotherLineIsRefused() {
        placeStation(game, TRACK, STATION);
        name(game, STATION, "Alpha", "L1");
        BlockPos second = new BlockPos(6, 0, 0);
        placeStation(game, new BlockPos(4, 0, -3), second);
        // Alpha is already taken on L1, so for L2 the screen keeps Save disabled and the click
        // inside name() does nothing.
        name(game, second, "Alpha", "L2");
        // The Save button is inactive: the screen stays and nothing is sent.
        assertInstanceOf(MetroRailStationScreen.class, game.screen());
        assertFalse(game.widget("Save").orElseThrow().active);
        assertEquals("", ((MetroRailStationBlockEntity) game.level.getBlockEntity(second)).getStationName());
        assertEquals(List.of(), MetroCloudData.get(game.level).getRailStationNamesForLine("L2"));
    }

    @Test
    void job18_poweredWhileSeekerHeadingForItsTrackHasArrived() {
        placeStation(game, TRACK, STATION);
        name(game, STATION, "Alpha", "L1");
        BlockPos seeker = TRACK.above(2);
        placeSeekerWithSchedule(game, seeker, "L1", "Alpha");
        // One tick is not enough. After four ticks in all, the station is powered at full strength
        // 15, and two ticks after the seeker is broken it drops again.
        game.tick(1);
        assertFalse(game.level.getBlockState(STATION).getValue(MetroRailStationBlock.POWERED));
        game.tick(3);
        assertTrue(game.level.getBlockState(STATION).getValue(MetroRailStationBlock.POWERED));
        assertEquals(15, game.level.getSignal(STATION, Direction.UP));

        game.breakBlock(seeker);
        game.tick(2);
        assertFalse(game.level.getBlockState(STATION).getValue(MetroRailStationBlock.POWERED));

        // A seeker heading for another stop does not power it.
        placeSeekerWithSchedule(game, seeker, "L1", "Beta");
        // Alpha stays unpowered for a seeker whose only stop is Beta.
        game.tick(5);
        assertFalse(game.level.getBlockState(STATION).getValue(MetroRailStationBlock.POWERED));
    }

    /** A Train Schedule (line, one stop) put into a seeker placed facing east, through its screen. */
    static void placeSeekerWithSchedule(Game game, BlockPos pos, String line, String stop) {
        game.place("track_seeker", pos, Direction.EAST);
        // Builds a schedule with the given line and a single stop, and writes it into the stack
        // before the stack is held.
        ItemStack schedule = new ItemStack(Game.item("train_schedule"));
        TrainSchedule plan = new TrainSchedule();
        plan.setLineName(line);
        plan.addStop(new TrainScheduleStop(stop, 5));
        TrainScheduleItem.setSchedule(schedule, plan);
        // Selecting slot 0 before holding fixes where the schedule sits, and the hotbar-slot click
        // below relies on that position.
        game.player.getInventory().selected = 0;
        game.hold(schedule);
        game.use(pos, Direction.NORTH);
        game.click(128, 191); // the hotbar slot
        game.click(254, 61);  // the schedule slot
        game.clickButton("Save");
    }

    @Test
    void job19_breakingStationRemovesCloudEntry() {
        placeStation(game, TRACK, STATION);
        name(game, STATION, "Alpha", "L1");
        // Breaking the block alone must drop its cloud entry, with no blank-name save first.
        game.breakBlock(STATION);
        assertEquals(List.of(), cloudTracks("L1", "Alpha"));
        assertEquals(List.of(), MetroCloudData.get(game.level).getKnownRailStationNames());
        assertEquals(Blocks.AIR, game.level.getBlockState(STATION).getBlock());
    }
}
