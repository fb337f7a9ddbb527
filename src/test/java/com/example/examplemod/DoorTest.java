/*
 * Exercises the platform screen door and the Auto Door Manager through the Game harness. It covers
 * binding a door with the Door Bind Wand, the wand's error messages, the manager's list screen,
 * redstone at the manager opening and closing bound doors, and the door's 2x2 placement and
 * removal. Each test starts with a manager at MANAGER and one door at DOOR, both placed facing
 * north. Block states and bound positions are read from the server level and animation progress
 * from the client level, so the tests also check that the two sides agree. placeMirrored is also
 * called from FareGateTest.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.block.PlatformScreenDoorBlock;
import com.example.examplemod.block.entity.AutoDoorManagerBlockEntity;
import com.example.examplemod.block.entity.PlatformScreenDoorBlockEntity;
import com.example.examplemod.client.screen.AutoDoorManagerScreen;

import java.util.ArrayList;
import java.util.List;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 26-29: the Door Bind Wand, the Auto Door Manager screen, redstone at the manager, the 2x2 door. */
class DoorTest {
    private static final BlockPos MANAGER = new BlockPos(0, 0, -3);
    /** Placed looking north: the door faces south, so its right half is to the west. */
    private static final BlockPos DOOR = new BlockPos(3, 0, -3);
    /**
     * These are the four cells of the door: the placed cell, the half west of it, and the two
     * cells above them.
     */
    private static final BlockPos[] PARTS = {DOOR, DOOR.west(), DOOR.above(), DOOR.west().above()};

    private Game game;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
        game.place("auto_door_manager", MANAGER, Direction.NORTH);
        game.place("platform_screen_door", DOOR, Direction.NORTH);
    }

    /**
     * Each entry is the door's position at DOOR, even when a different part of the door was
     * clicked to bind it.
     */
    private List<BlockPos> bound() {
        return ((AutoDoorManagerBlockEntity) game.level.getBlockEntity(MANAGER)).getBoundDoors();
    }

    /**
     * Read from the client level, so the value only changes once the server's state has reached
     * the client.
     */
    private float clientProgress() {
        return ((PlatformScreenDoorBlockEntity) game.clientLevel.getBlockEntity(DOOR)).getOpenProgress();
    }

    /**
     * The OPEN property is checked on every part, and the failing part's position is included in
     * the assertion message.
     */
    private void assertOpen(boolean open) {
        for (BlockPos part : PARTS) {
            assertEquals(open, game.level.getBlockState(part).getValue(PlatformScreenDoorBlock.OPEN), part.toShortString());
        }
    }

    /**
     * Messages carry a channel prefix such as [actionbar]; the last one is the newest feedback.
     */
    private String lastMessage() {
        return game.messages.get(game.messages.size() - 1);
    }

    @Test
    void wandSelectsTheManagerBindsAnyPartAndRedstoneOpensTheDoor() {
        game.hold("door_bind_wand", 1);
        game.use(MANAGER, Direction.UP);
        assertNull(game.screen());
        // Using the wand on the manager stores the manager's position in the held wand stack
        // instead of opening a screen.
        assertEquals(MANAGER, DoorBindWandItem.getSelectedManagerPos(game.held()));
        assertEquals("[actionbar] Manager selected at 0, 0, -3", lastMessage());
        // Clicking the upper-west part binds the whole door, which is reported and stored by its
        // position at DOOR.
        game.use(DOOR.west().above(), Direction.SOUTH);
        assertEquals("[actionbar] Door at 3, 0, -3 bound", lastMessage());
        assertEquals(List.of(DOOR), bound());

        // Power is applied on the block south of the manager.
        game.power(MANAGER.south(), true);
        game.tick(15);
        // Fifteen ticks in, every part already has OPEN set while the client animation is at 0.5.
        // Twenty ticks later the phase is OPEN and progress reaches 1.
        assertOpen(true);
        assertEquals(0.5f, clientProgress(), 0.001f);
        game.tick(20);
        assertEquals(PlatformScreenDoorBlockEntity.Phase.OPEN, ((PlatformScreenDoorBlockEntity) game.level.getBlockEntity(DOOR)).getPhase());
        assertEquals(1f, clientProgress());

        game.power(MANAGER.south(), false);
        // Twenty-nine ticks after power is removed, both the block state and the client animation
        // are closed.
        game.tick(29);
        assertOpen(false);
        assertEquals(0f, clientProgress());
    }

    @Test
    void wandErrorsAndSneakClear() {
        game.hold("door_bind_wand", 1);
        assertEquals(InteractionResult.FAIL, game.use(DOOR, Direction.SOUTH));
        // With no manager selected, the wand fails and tells the player to select one.
        assertEquals("[actionbar] Select an Auto Door Manager first", lastMessage());

        game.use(MANAGER, Direction.UP);
        game.use(DOOR, Direction.SOUTH);
        game.use(DOOR.above(), Direction.SOUTH);
        // Binding another part of an already bound door is refused, and DOOR stays in the list
        // only once.
        assertEquals("[actionbar] This door is already bound", lastMessage());
        assertEquals(List.of(DOOR), bound());

        // Rewrites the stack's selection to the same position but in the Nether, so only the
        // dimension differs from the door's.
        DoorBindWandItem.setSelectedManager(game.held(), Level.NETHER, MANAGER);
        assertEquals(InteractionResult.FAIL, game.use(DOOR, Direction.SOUTH));
        assertEquals("[actionbar] The manager is in another dimension", lastMessage());

        game.use(MANAGER, Direction.UP);
        // Breaking the manager leaves a selection in the stack that the next bind attempt rejects
        // as gone.
        game.breakBlock(MANAGER);
        assertEquals(InteractionResult.FAIL, game.use(DOOR, Direction.SOUTH));
        assertEquals("[actionbar] The selected manager is gone", lastMessage());

        // Sneak-using the wand in air clears the selection; a second clear, with nothing selected,
        // reports that instead.
        game.sneak(true);
        game.useAir();
        assertEquals("[actionbar] Selection cleared", lastMessage());
        assertNull(DoorBindWandItem.getSelectedManagerPos(game.held()));
        game.useAir();
        assertEquals("[actionbar] No manager selected", lastMessage());
    }

    private List<String> screenTexts() {
        return ScreenFrame.texts(game);
    }

    @Test
    void managerScreenListsBoundDoorsAndUnbinds() {
        // Three blocks east of DOOR, so this door's cells at x 6 and 5 do not overlap DOOR's cells
        // at x 3 and 2.
        BlockPos second = new BlockPos(6, 0, -3);
        game.place("platform_screen_door", second, Direction.NORTH);
        game.hold("door_bind_wand", 1);
        game.use(MANAGER, Direction.UP);
        game.use(DOOR, Direction.SOUTH);
        game.use(second, Direction.SOUTH);
        // Holding a card instead of the wand makes using the manager open its screen.
        game.hold("metro_card", 1);

        game.use(MANAGER, Direction.UP);
        assertInstanceOf(AutoDoorManagerScreen.class, game.screen());
        assertTrue(game.widget("3, 0, -3").isPresent());
        assertTrue(game.widget("6, 0, -3").isPresent());
        // The first Unbind removes DOOR, the door bound first, and the next one removes the second
        // door.
        game.clickButton("Unbind");
        assertEquals(List.of(second), bound());
        assertFalse(game.widget("3, 0, -3").isPresent());
        game.clickButton("Unbind");
        assertEquals(List.of(), bound());
        assertTrue(screenTexts().contains("No doors bound"));
        game.closeScreen();

        // With nothing bound, redstone at the manager opens no door.
        game.power(MANAGER.south(), true);
        game.tick(2);
        assertOpen(false);
    }

    /**
     * Copies the cells, mirrored front to back, to x' = 20 - x, as a structure placed with that mirror does;
     * then each copied cell learns its six neighbours. Returns the copies.
     */
    static List<BlockPos> placeMirrored(Game game, BlockPos... cells) {
        List<BlockPos> copies = new ArrayList<>();
        for (BlockPos cell : cells) {
            // Mirrors about x 10: DOOR at x 3 goes to x 17 and its west half at x 2 to x 18, so
            // the two halves swap sides as they would in a mirrored structure.
            BlockPos copy = new BlockPos(20 - cell.getX(), cell.getY(), cell.getZ());
            // UPDATE_CLIENTS places each cell without neighbour updates, so no cell reacts to a
            // half-built copy.
            game.level.setBlock(copy, game.level.getBlockState(cell).mirror(Mirror.FRONT_BACK), Block.UPDATE_CLIENTS);
            copies.add(copy);
        }
        // Only once every copy exists does each cell receive shape updates from its six
        // neighbours. A multi-block cell whose partners ended up on the wrong side would fail at
        // this point.
        for (BlockPos copy : copies) {
            for (Direction dir : Direction.values()) {
                BlockPos next = copy.relative(dir);
                game.level.neighborShapeChanged(dir, game.level.getBlockState(next), copy, next, Block.UPDATE_ALL, 512);
            }
        }
        return copies;
    }

    @Test
    void aMirroredStructureKeepsTheDoorWhole() {
        // Every mirrored cell must still be a door part after those neighbour updates.
        for (BlockPos copy : placeMirrored(game, PARTS)) {
            assertTrue(game.level.getBlockState(copy).getBlock() instanceof PlatformScreenDoorBlock, copy.toShortString());
        }
    }

    @Test
    void placingFillsTheTwoByTwoAndBreakingOnePartRemovesAll() {
        for (BlockPos part : PARTS) {
            assertTrue(game.level.getBlockState(part).getBlock() instanceof PlatformScreenDoorBlock, part.toShortString());
            assertEquals(game.level.getBlockState(part), game.clientLevel.getBlockState(part));
        }
        // A door placed at DOOR.east() would need DOOR's own cell for its west half, so the
        // placement fails and leaves air.
        assertEquals(InteractionResult.FAIL, game.place("platform_screen_door", DOOR.east(), Direction.NORTH));
        assertTrue(game.level.getBlockState(DOOR.east()).isAir());

        // Breaking the single upper-west cell must clear all four cells on both the server and the
        // client.
        game.breakBlock(DOOR.west().above());
        for (BlockPos part : PARTS) {
            assertTrue(game.level.getBlockState(part).isAir(), part.toShortString());
            assertTrue(game.clientLevel.getBlockState(part).isAir(), part.toShortString());
        }
        // The inventory then holds exactly one door item, not one per cell.
        assertEquals(1, game.player.getInventory().countItem(Game.item("platform_screen_door")));
    }
}
