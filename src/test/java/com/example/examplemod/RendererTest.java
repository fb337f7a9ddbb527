/*
 * Renders single blocks and the whole level through the test host. The tests check the recorded
 * model ids, translations and rotations, and Create's rotating instances. Each test first sets up
 * the scene the way a player would, then ticks before taking a frame.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatingInstance;

import java.util.List;

import host.Game;
import net.minecraft.client.renderer.MultiBufferSource.DrawnModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 36 (Create): gate and door leaves drawn from the master, the station target overlay, the gearbox visual. */
class RendererTest {
    private Game game;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
    }

    private static List<String> ids(Game.Frame frame) {
        return frame.models().stream().map(DrawnModel::model).toList();
    }

    private static void assertAt(DrawnModel model, float x, float y, float z) {
        Vector3f t = model.translation();
        assertEquals(x, t.x, 1e-4f, model.describe());
        assertEquals(y, t.y, 1e-4f, model.describe());
        assertEquals(z, t.z, 1e-4f, model.describe());
    }

    @Test
    void gateLeavesSwingFromTheMasterWithTheOpenProgress() {
        BlockPos gate = new BlockPos(0, 0, -3);
        game.place("gate_entrance", gate, Direction.NORTH);
        game.hold("create:wrench", 1);
        game.use(gate, Direction.SOUTH);
        game.click(200, 85);
        game.type("Central");
        game.click(200, 123);
        game.type("Line 1");
        game.clickButton("Save");
        game.hold("metro_card", 1);
        game.place("register_terminal", new BlockPos(2, 0, 0), Direction.SOUTH);
        game.use(new BlockPos(2, 0, 0), Direction.NORTH);
        game.click(130, 85);
        game.type("Alice");
        game.click(130, 123);
        game.type("12345678");
        game.clickButton("Submit");
        // Before the registered card is used on the gate, nothing is drawn for it.
        assertEquals(List.of(), game.render(gate).models());

        game.use(gate, Direction.SOUTH);
        game.tick(3);
        Game.Frame frame = game.render(gate);
        assertEquals(List.of("metrocard:block/gate_door_left#standalone", "metrocard:block/gate_door_right#standalone"), ids(frame));
        // facing south: turned 180 degrees, each leaf a quarter of the way to 90 degrees about its hinge
        assertAt(frame.models().get(0), 0.790625f, 0, 0.6f);
        assertAt(frame.models().get(1), -0.790625f, 0, 0.6f);
        // A quarter of 90 is 22.5, so the left leaf sits at 180 minus 22.5, which is 157.5, and
        // the right leaf is mirrored to -157.5.
        assertEquals(157.5f, frame.models().get(0).yRotDegrees(), 1e-3f);
        assertEquals(-157.5f, frame.models().get(1).yRotDegrees(), 1e-3f);
        // The neighbouring block has no block entity, so both leaves must come from the master's
        // renderer.
        assertNull(game.clientLevel.getBlockEntity(gate.west()));
    }

    @Test
    void doorLeavesSlideApartWithTheOpenProgress() {
        BlockPos manager = new BlockPos(0, 0, -3);
        BlockPos door = new BlockPos(3, 0, -3);
        game.place("auto_door_manager", manager, Direction.NORTH);
        game.place("platform_screen_door", door, Direction.NORTH);
        Game.Frame closed = game.render(door);
        assertEquals(List.of("metrocard:block/platform_screen_door_bottom#standalone", "metrocard:block/platform_screen_door_top#standalone",
                "metrocard:block/platform_screen_door_bottom#standalone", "metrocard:block/platform_screen_door_top#standalone"), ids(closed));
        // When closed, two bottom and top pairs are drawn. The first bottom sits at (1, 0, 1) and
        // the last top at (0, 1, 1).
        assertAt(closed.models().get(0), 1, 0, 1);
        assertAt(closed.models().get(3), 0, 1, 1);

        game.hold("door_bind_wand", 1);
        game.use(manager, Direction.UP);
        game.use(door, Direction.SOUTH);
        // The wand binds the door to the manager. Power on the block south of the manager then
        // drives the opening over 15 ticks.
        game.power(manager.south(), true);
        game.tick(15);
        Game.Frame half = game.render(door);
        // Models 0 and 1 have moved from x 1 to 1.40625, and model 3 from 0 to -0.40625: 0.40625
        // outward at both heights.
        assertAt(half.models().get(0), 1.40625f, 0, 1);
        assertAt(half.models().get(1), 1.40625f, 1, 1);
        assertAt(half.models().get(2), -0.40625f, 0, 1);
        assertAt(half.models().get(3), -0.40625f, 1, 1);
        // The block above has no block entity, so the whole door is drawn from the lower block.
        assertNull(game.clientLevel.getBlockEntity(door.above()));
    }

    @Test
    void stationOverlayIsDrawnOnTheLookedAtOrSelectedTrack() {
        BlockPos track = new BlockPos(5, 0, 5);
        game.place("create:track", track, Direction.NORTH);
        game.hold("door_bind_wand", 1);
        game.tick(1);
        assertEquals(List.of(), game.renderLevel().models());

        game.hold("metro_rail_station", 1);
        game.tick(1);
        Game.Frame frame = game.renderLevel();
        assertEquals(List.of("create:block/track_overlay/station"), ids(frame));
        // camera at the eyes (0.5, 1.62, 0.5); the overlay scaled 1.0625 about the track's centre
        assertAt(frame.models().get(0), 4.46875f, -1.62f, 4.46875f);
        assertEquals(0f, frame.models().get(0).yRotDegrees(), 1e-3f);

        game.look(Direction.SOUTH);
        // The track is selected while facing south and then viewed while facing north. The overlay
        // keeps the selection's direction, and abs accepts either sign of 180.
        game.use(track, Direction.UP);
        game.look(Direction.NORTH);
        game.tick(1);
        assertEquals(180f, Math.abs(game.renderLevel().models().get(0).yRotDegrees()), 1e-3f);
    }

    @Test
    void gearboxVisualTurnsItsHalfShaftsAtTheFaceSpeeds() {
        BlockPos gearbox = new BlockPos(8, 0, 0);
        game.place("auto_gearbox", gearbox, Direction.EAST);
        game.place("create:shaft", gearbox.west(), Direction.EAST);
        Game.Frame first = game.render(gearbox);
        assertEquals(List.of(), first.models());
        // The gearbox draws no plain models, only its two half-shaft instances.
        assertEquals(2, first.instances().size());

        KineticBlockEntity shaft = (KineticBlockEntity) game.level.getBlockEntity(gearbox.west());
        // Sets the west shaft turning at 32, reports the change from 0, joins it to the kinetic
        // network and syncs it, so the gearbox's west face picks up the speed.
        shaft.setSpeed(32);
        shaft.onSpeedChanged(0);
        shaft.attachKinetics();
        shaft.sendData();
        game.tick(2);
        Game.Frame frame = game.render(gearbox);
        assertEquals(first.instances(), frame.instances());
        for (var recorded : frame.instances()) {
            RotatingInstance half = (RotatingInstance) recorded.instance();
            assertEquals("model:create:block/shaft_half", recorded.model().toString());
            assertEquals(Direction.Axis.X, half.rotationAxis);
            // Only the half pointing west, toward the turning shaft, takes its speed of 32. The
            // other half stays at 0.
            assertEquals(half.rotateTo == Direction.WEST ? 32f : 0f, half.rotationalSpeed, half.toString());
        }
    }
}
