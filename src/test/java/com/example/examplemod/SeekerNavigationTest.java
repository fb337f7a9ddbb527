package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import com.example.examplemod.client.screen.TrackSeekerScreen;

import host.Game;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 23: a Track Seeker with a schedule drives the face toward its next stop, signals on arrival, dwells, moves on. */
class SeekerNavigationTest {
    private Game game;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
    }

    // ---- the player's steps, shared with AutoGearboxTest -------------------------------------------

    /** A straight track along X from 0 to length, station "Alpha" (line Red) at alphaX and "Beta" (line Red) at x 2. */
    static void railLine(Game game, int alphaX, int length) {
        for (int x = 0; x <= length; x++) {
            game.place("create:track", new BlockPos(x, 0, 0), Direction.EAST);
        }
        // Beta at x 2 lies west of any seeker placed further east on the line.
        station(game, alphaX, "Alpha", "Red");
        station(game, 2, "Beta", "Red");
        // Brings the player back to the line's start after placing the stations.
        game.moveTo(0.5, 0, 0.5);
    }

    /** Selects the track at (x,0,0) with the Metro Rail Station item, places the station at (x,0,2) and names it. */
    static void station(Game game, int x, String name, String line) {
        // The player stands south of the track, facing east.
        game.moveTo(x + 0.5, 0, 3.5);
        game.hold("metro_rail_station", 1);
        game.look(Direction.EAST);
        // Using the track with the station item selects it.
        game.use(new BlockPos(x, 0, 0), Direction.UP);
        BlockPos pos = new BlockPos(x, 0, 2);
        // Places the station at (x,0,2).
        game.use(pos, Direction.UP);
        // Using the station's north face opens its naming screen.
        game.use(pos, Direction.NORTH);
        clickBox(game, 0);
        game.type(name);
        clickBox(game, 1);
        game.type(line);
        game.clickButton("Save");
    }

    /** Clicks the middle of the index-th text box of the open screen. */
    static void clickBox(Game game, int index) {
        List<EditBox> boxes = game.screen().children().stream()
                .filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        EditBox box = boxes.get(index);
        // Clicks the centre of the box, so layout changes do not matter.
        game.click(box.getX() + box.getWidth() / 2.0, box.getY() + box.getHeight() / 2.0);
    }

    /** Fills the open schedule screen (train schedule or board): line, then stops (last first, so no list covers a box). */
    static void fillSchedule(Game game, String line, String... stations) {
        // All stops are added first, so every box exists before typing.
        for (int i = 0; i < stations.length; i++) {
            game.clickButton("Add Stop");
        }
        // Box 1 takes the line, and stop i takes box 2 + 2i: stop 0 uses box 2, stop 1 uses box 4.
        clickBox(game, 1);
        game.type(line);
        for (int i = stations.length - 1; i >= 0; i--) {
            clickBox(game, 2 + 2 * i);
            game.type(stations[i]);
        }
    }

    /** Writes a schedule into the held Train Schedule through its screen. */
    static void writeSchedule(Game game, String line, String... stations) {
        game.hold("train_schedule", 1);
        // Using the schedule in the air opens its screen.
        game.useAir();
        fillSchedule(game, line, stations);
        game.clickButton("Save");
    }

    /** Places a Track Seeker facing east and puts the held schedule into it through its screen. */
    static void seekerWithSchedule(Game game, BlockPos seeker) {
        game.place("track_seeker", seeker, Direction.EAST);
        game.moveTo(seeker.getX() + 0.5, 0, seeker.getZ() + 2.5);
        game.use(seeker, Direction.NORTH);
        AbstractContainerScreen<?> screen = assertInstanceOf(TrackSeekerScreen.class, game.screen());
        int left = screen.getGuiLeft();
        int top = screen.getGuiTop();
        // Two clicks, offset from the screen's corner, move the held schedule into the seeker; the
        // offsets follow the screen's layout.
        game.click(left + 16, top + 158);
        game.click(left + 142, top + 28);
        game.clickButton("Save");
        assertNull(game.screen());
    }

    /** Sets the seeker's top face to input with the wrench and powers it. */
    static void haltFromTop(Game game, BlockPos seeker) {
        game.hold("create:wrench", 1);
        game.use(seeker, Direction.UP);
        // The wrench screen's mode button switches the top face away from output.
        game.clickButton("Mode: Output");
        game.clickButton("Confirm");
        game.power(seeker.above(), true);
        // Two ticks let the seeker see the power.
        game.tick(2);
    }

    /** The redstone the block at pos gives out of its face. */
    static int out(Game game, BlockPos pos, Direction face) {
        // getSignal takes the direction from the neighbour toward pos, hence the opposite face.
        return game.level.getSignal(pos, face.getOpposite());
    }

    // ---- the job ---------------------------------------------------------------------------------

    /** A seeker at pos, west of Alpha, takes a schedule for Alpha and drives its front (east) face. */
    private void seeksAlphaDrivingTheFrontFace(BlockPos seeker) {
        writeSchedule(game, "Red", "Alpha");
        seekerWithSchedule(game, seeker);
        game.tick(2);
        // Alpha lies east, so only the front face drives, at full strength.
        assertEquals(15, out(game, seeker, Direction.EAST));
        assertEquals(0, out(game, seeker, Direction.WEST));
    }

    @Test
    void arrivesSignalsDwellsAndMovesOnToTheNextStop() {
        railLine(game, 8, 10);
        writeSchedule(game, "Red", "Alpha", "Beta");
        // The seeker sits at Alpha's x, so it arrives at once.
        BlockPos seeker = new BlockPos(8, 1, 0);
        seekerWithSchedule(game, seeker);

        game.tick(2);
        assertEquals(15, out(game, seeker, Direction.UP), "arrived at Alpha: the output sides signal");
        assertEquals(15, out(game, seeker, Direction.NORTH));
        assertEquals(0, out(game, seeker, Direction.EAST));

        // Arrival came within the first 2 ticks. At 92 ticks the 5 s (100-tick) dwell still holds;
        // by 107 it is over.
        game.tick(90);
        assertEquals(15, out(game, seeker, Direction.UP), "still dwelling (5 s)");
        game.tick(15);
        assertEquals(0, out(game, seeker, Direction.UP), "dwell over: on to Beta");
        // Beta at x 2 lies west of the seeker at x 8.
        assertEquals(15, out(game, seeker, Direction.WEST), "Beta lies behind: the back face drives");
        assertEquals(0, out(game, seeker, Direction.EAST));
    }

    @Test
    void drivesTheFrontFaceAndAPoweredInputFaceHaltsIt() {
        railLine(game, 8, 10);
        BlockPos seeker = new BlockPos(5, 1, 0);
        seeksAlphaDrivingTheFrontFace(seeker);

        haltFromTop(game, seeker);
        assertEquals(0, out(game, seeker, Direction.EAST), "halted");

        game.power(seeker.above(), false);
        game.tick(2);
        assertEquals(15, out(game, seeker, Direction.EAST), "resumes");
    }

    @Test
    void aStopAThousandBlocksAheadIsRoutedOnALineAsLongBehind() {
        // Track runs from -1000 to 1000 with the seeker at x 0, so Alpha at x 1000 is as far ahead
        // as the line runs behind.
        for (int x = -1000; x < 0; x++) {
            game.place("create:track", new BlockPos(x, 0, 0), Direction.EAST);
        }
        railLine(game, 1000, 1000);
        seeksAlphaDrivingTheFrontFace(new BlockPos(0, 1, 0));
    }

    @Test
    void aStopWhoseStationIsGoneDrivesNothing() {
        railLine(game, 8, 10);
        writeSchedule(game, "Red", "Alpha");
        BlockPos seeker = new BlockPos(5, 1, 0);
        seekerWithSchedule(game, seeker);
        // Breaking the station block leaves Alpha in the schedule with no station.
        game.breakBlock(new BlockPos(8, 0, 2));
        game.tick(2);
        // No face may drive, not even the output sides.
        for (Direction face : Direction.values()) {
            assertEquals(0, out(game, seeker, face), face.getName());
        }
    }
}
