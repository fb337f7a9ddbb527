/*
 * Drives the train schedule item and the schedule board through a simulated game, then checks
 * TrainSchedule's progress rules on their own. The setup leaves a Red line whose station
 * suggestions include Alpha and Beta, and a Green line with Gamma, as the assertions expect. Tests
 * open a screen by using the item or the board, fill boxes by clicking and typing, and press
 * buttons by label. They then read the drawn texts, the action-bar messages and the schedule
 * stored on the item or block entity.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.examplemod.block.entity.TrainScheduleBoardBlockEntity;
import com.example.examplemod.client.screen.TrainScheduleBoardScreen;
import com.example.examplemod.client.screen.TrainScheduleScreen;
import com.example.examplemod.schedule.TrainSchedule;
import com.example.examplemod.schedule.TrainScheduleStop;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 24 (Train Schedule item) and 25 (Train Schedule Board), and the schedule's progress rules. */
class TrainScheduleTest {
    private Game game;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
        SeekerNavigationTest.railLine(game, 8, 10);
        SeekerNavigationTest.station(game, 9, "Gamma", "Green");
        game.moveTo(0.5, 0, 0.5);
        // Cleared last so setup output stays out of the whole-list equality checks on
        // game.messages.
        game.messages.clear();
    }

    /**
     * Reads the current screen's texts when called, so it is called again after every action
     * rather than kept.
     */
    private List<String> drawn() {
        return ScreenFrame.texts(game);
    }

    @Test
    void suggestsLinesAndStationsAndSavesTheSchedule() {
        game.hold("train_schedule", 1);
        game.useAir();
        assertInstanceOf(TrainScheduleScreen.class, game.screen());
        game.clickButton("Add Stop");
        SeekerNavigationTest.clickBox(game, 1);
        assertTrue(drawn().containsAll(List.of("Red", "Green")), drawn().toString());
        game.type("Red");
        SeekerNavigationTest.clickBox(game, 2);
        // With the line set to Red, the station suggestions are limited to that line, so Gamma on
        // Green is left out.
        assertTrue(drawn().containsAll(List.of("Alpha", "Beta")) && !drawn().contains("Gamma"), drawn().toString());
        game.type("Beta");
        game.clickButton("Save");

        assertNull(game.screen());
        TrainSchedule saved = TrainScheduleItem.getSchedule(game.held());
        assertEquals("Red", saved.lineName());
        assertEquals("Beta", saved.nextDestinationName());
        // No dwell was entered, so the stop is expected to carry a 5-second default.
        assertEquals(5, saved.nextDwellSeconds());
    }

    @Test
    void refusesUnknownLineStationOnAnotherLineAndUnknownStation() {
        String[][] cases = {{"Blue", "Alpha", "Unknown rail line"}, {"Red", "Gamma", "That station is on another line"},
                {"Red", "Nowhere", "Unknown station"}};
        // Each case expects one action-bar message, the same text drawn on the screen, and no stop
        // saved to the held item.
        for (String[] c : cases) {
            game.messages.clear();
            SeekerNavigationTest.writeSchedule(game, c[0], c[1]);
            assertEquals(List.of("[actionbar] " + c[2]), game.messages);
            assertTrue(drawn().contains(c[2]));
            assertTrue(TrainScheduleItem.getSchedule(game.held()).stops().isEmpty());
            game.closeScreen();
        }
        // the server checks again: the station was removed while the screen was open
        game.hold("train_schedule", 1);
        game.useAir();
        SeekerNavigationTest.fillSchedule(game, "Red", "Alpha");
        // Breaking this block after the boxes are filled is expected to remove Alpha, so only the
        // check made on Save can catch it.
        game.breakBlock(new BlockPos(8, 0, 2));
        game.messages.clear();
        game.clickButton("Save");
        assertEquals(List.of("[actionbar] Unknown station"), game.messages);
        assertTrue(TrainScheduleItem.getSchedule(game.held()).stops().isEmpty());
    }

    @Test
    void boardStoresItsPreset() {
        BlockPos board = new BlockPos(1, 0, 3);
        game.place("train_schedule_board", board, Direction.NORTH);
        game.hold(net.minecraft.world.item.ItemStack.EMPTY);
        game.use(board, Direction.SOUTH);
        assertInstanceOf(TrainScheduleBoardScreen.class, game.screen());
        assertTrue(ScreenFrame.texts(game).contains(game.screen().getTitle().getString()));
        SeekerNavigationTest.fillSchedule(game, "Red", "Alpha", "Beta");
        game.clickButton("Save");
        assertTrue(game.messages.contains("[actionbar] Schedule saved"), game.messages.toString());
        TrainSchedule preset = ((TrainScheduleBoardBlockEntity) game.level.getBlockEntity(board)).getSchedule();
        assertEquals("Red", preset.lineName());
        assertEquals(List.of("Alpha", "Beta"), preset.stops().stream().map(TrainScheduleStop::stationName).toList());
    }

    @Test
    void progressWrapsOrFinishesAndFollowsMovedAndRemovedStops() {
        TrainSchedule s = new TrainSchedule();
        for (String name : List.of("A", "B", "C")) {
            // 99999 is above the dwell cap: the next line expects 7200 seconds.
            s.addStop(new TrainScheduleStop(name, 99999));
        }
        assertEquals(7200, s.nextDwellSeconds());
        s.advanceProgress();
        s.advanceProgress();
        // From index 0, three advances reach 1, 2 and then wrap to 0; the schedule is cyclic by
        // default, and the wrap still returns true.
        assertTrue(s.advanceProgress());
        assertEquals("A", s.nextDestinationName(), "cyclic: wraps");

        s.setProgressIndex(2);
        // Progress is on C at index 2; removing A leaves [B, C], so the index must drop to 1 to
        // stay on C.
        s.removeStop(0);
        assertEquals("C", s.nextDestinationName(), "an earlier stop removed: still C");
        // Moving C up one place gives [C, B], and progress moves with it from 1 to 0.
        s.moveStop(1, -1);
        assertEquals("C", s.nextDestinationName(), "moved: progress follows");
        assertEquals(0, s.progressIndex());

        s.setCyclic(false);
        s.setProgressIndex(1);
        // Index 1 is the last stop, B; without cycling, the advance returns false and marks the
        // schedule finished.
        assertFalse(s.advanceProgress());
        assertTrue(s.isFinished());
        assertNull(s.nextStop());
        assertTrue(TrainSchedule.load(s.save()).isFinished(), "finished survives save/load");
    }
}
