/*
 * Exercises the Track Seeker's two screens through Game and checks the block entity after each
 * step. For job 21 the schedule slot takes only a train schedule; Save stores the slot's content
 * and line name, Clear hands the schedule to the player, and a schedule left in the slot without
 * Save goes back to the player on close. For job 22 the wrench on a side face opens a mode screen
 * whose button cycles the mode from Output to Input to None, applied only by Confirm. Front and
 * back faces open no screen.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.examplemod.block.FaceIoMode;
import com.example.examplemod.block.SeekerSide;
import com.example.examplemod.block.entity.TrackSeekerBlockEntity;
import com.example.examplemod.client.screen.SeekerFaceValueScreen;
import com.example.examplemod.client.screen.TrackSeekerScreen;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 21 and 22: the Track Seeker's screen (schedule slot, Clear, Save) and its side faces set with a wrench. */
class TrackSeekerScreenTest {
    private static final BlockPos SEEKER = new BlockPos(2, 0, 2);
    private Game game;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
    }

    private TrackSeekerBlockEntity seeker() {
        return (TrackSeekerBlockEntity) game.level.getBlockEntity(SEEKER);
    }

    private boolean scheduleInHand() {
        // Compares the held stack's item type with the train schedule item, ignoring count.
        return game.held().is(Game.item("train_schedule"));
    }

    @Test
    void job21_scheduleInClearAndSave() {
        // The helper puts the held schedule in and saves, so the hand ends up empty.
        RailStationTest.placeSeekerWithSchedule(game, SEEKER, "L1", "Alpha");
        assertNull(game.screen());
        assertEquals("L1", seeker().getLineName());
        assertEquals("Alpha", seeker().getSchedule().nextDestinationName());
        assertTrue(game.held().isEmpty());

        // Reopened: the schedule is shown in the slot; closing without Save puts it back into the seeker.
        game.use(SEEKER, Direction.NORTH);
        assertInstanceOf(TrackSeekerScreen.class, game.screen());
        // The title must appear among the drawn texts, and ScreenFrame also checks the single
        // backdrop.
        assertTrue(ScreenFrame.texts(game).contains(game.screen().getTitle().getString()));
        // The menu reads the next stop from the schedule now in its slot.
        assertEquals("Alpha", ((TrackSeekerScreen) game.screen()).getMenu().nextFromSchedule());
        game.closeScreen();
        assertEquals("Alpha", seeker().getSchedule().nextDestinationName());

        // Clear gives the schedule back to the player; Save then leaves the seeker without one.
        game.use(SEEKER, Direction.NORTH);
        // Clear moves the schedule from the slot to the player's hand before any Save.
        game.clickButton("Clear");
        assertTrue(scheduleInHand());
        game.clickButton("Save");
        assertTrue(seeker().getScheduleStack().isEmpty());
        // Saving an empty slot also clears the line name.
        assertEquals("", seeker().getLineName());
    }

    @Test
    void job21_onlyASchedulePutInAndUnsavedOneComesBack() {
        game.place("track_seeker", SEEKER, Direction.EAST);
        game.hold("metro_card", 1);
        game.use(SEEKER, Direction.NORTH);
        // The first click takes the held card onto the cursor; the slot refuses it, and clicking
        // the same spot again puts it back in hand.
        game.click(128, 191);
        game.click(254, 61); // refused by the slot: the card stays carried
        assertTrue(((TrackSeekerScreen) game.screen()).getMenu().getScheduleStack().isEmpty());
        game.click(128, 191);
        assertTrue(game.held().is(Game.item("metro_card")));
        game.closeScreen();

        game.hold(new ItemStack(Game.item("train_schedule")));
        game.use(SEEKER, Direction.NORTH);
        game.click(128, 191);
        // A schedule placed in the slot but never saved comes back to the player on close, and the
        // seeker stays empty.
        game.click(254, 61);
        game.closeScreen();
        assertTrue(scheduleInHand());
        assertTrue(seeker().getScheduleStack().isEmpty());
    }

    @Test
    void job22_wrenchOnSideFaceSetsItsMode() {
        game.place("track_seeker", SEEKER, Direction.EAST);
        game.hold("create:wrench", 1);
        // Facing east, the north face is the seeker's left.
        game.use(SEEKER, Direction.NORTH);
        assertInstanceOf(SeekerFaceValueScreen.class, game.screen());
        assertTrue(ScreenFrame.texts(game).contains(game.screen().getTitle().getString()));
        game.clickButton("Mode: Output");
        game.clickButton("Confirm");
        assertNull(game.screen());
        // One click moved the left face from Output to Input; the right face, untouched, still
        // shows Output.
        assertEquals(FaceIoMode.INPUT, seeker().getFaceMode(SeekerSide.LEFT));
        assertEquals(FaceIoMode.OUTPUT, seeker().getFaceMode(SeekerSide.RIGHT));

        // the same right-click on the integrated server's side opens no screen there
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(SEEKER), Direction.NORTH, SEEKER, false);
        // The posted event is not cancelled and still opens no screen.
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(game.player, InteractionHand.MAIN_HAND, SEEKER, hit)).isCanceled());
        assertNull(game.screen());

        game.use(SEEKER, Direction.DOWN);
        game.clickButton("Mode: Output");
        game.clickButton("Mode: Input");
        game.clickButton("Confirm");
        // From Output, two clicks pass through Input to None.
        assertEquals(FaceIoMode.NONE, seeker().getFaceMode(SeekerSide.DOWN));

        // Cancel keeps the mode; front and back are not configurable faces and open nothing.
        game.use(SEEKER, Direction.SOUTH);
        game.clickButton("Mode: Output");
        game.clickButton("Cancel");
        assertEquals(FaceIoMode.OUTPUT, seeker().getFaceMode(SeekerSide.RIGHT));
        // Facing east, east is the front and west the back.
        for (Direction face : List.of(Direction.EAST, Direction.WEST)) {
            game.use(SEEKER, face);
            assertNull(game.screen());
        }
    }
}
