/*
 * Tests the wrench screen that sets a gate's station, line and optional portal. It covers what
 * Save writes to the gate's block entity and to the cloud directory. It also covers how a station
 * already held on another line is refused, both by the screen (Save inactive) and by the server
 * when the conflict appears after the screen opened. Text fields are found by their order among
 * the screen's children and driven with real clicks and key presses.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.examplemod.block.entity.TurnstileBlockEntity;
import com.example.examplemod.client.screen.StationNameScreen;
import com.example.examplemod.cloud.LineStationEntry;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.cloud.MetroLineGroup;

import host.Game;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 6: Create's wrench on a gate opens StationNameScreen; Save sends SetStationNamePayload. */
class GateConfigTest {
    private static final BlockPos GATE = new BlockPos(0, 0, -3);
    private static final BlockPos OTHER = new BlockPos(4, 0, -3);
    private Game game;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
        game.place("gate_entrance", GATE, Direction.NORTH);
        game.place("gate_exit", OTHER, Direction.NORTH);
        // The wrench is held for every test; using a gate with it opens StationNameScreen.
        game.hold("create:wrench", 1);
    }

    /** Clicks into the n-th text field of the screen, clears it with backspace and types. */
    private void typeInto(int n, String text) {
        // The index follows the order of the screen's text fields: station, then line, then the
        // portal field used after Enable.
        EditBox box = game.screen().children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast)
                .toList().get(n);
        // Clicking near the right edge focuses the box at the end of its text, so the backspaces
        // below remove the whole value.
        game.click(box.getX() + box.getWidth() - 4, box.getY() + box.getHeight() / 2.0);
        for (int i = box.getValue().length(); i > 0; i--) {
            game.key(259);
        }
        game.type(text);
    }

    private TurnstileBlockEntity gate(BlockPos pos) {
        return (TurnstileBlockEntity) game.level.getBlockEntity(pos);
    }

    @Test
    void wrenchConfiguresGateAndCloud() {
        // the right half of the gate opens the master's configuration
        game.use(GATE.west(), Direction.SOUTH);
        assertInstanceOf(StationNameScreen.class, game.screen());
        typeInto(0, "Central");
        typeInto(1, "Red");
        game.clickButton("Enable");
        typeInto(2, "North");
        game.clickButton("Save");

        assertNull(game.screen());
        // The reply shows the station, the line in brackets and the portal name.
        assertEquals("[actionbar] Saved: Central (Red), portal North", game.messages.get(game.messages.size() - 1));
        TurnstileBlockEntity gate = gate(GATE);
        assertEquals("Central", gate.getStationName());
        assertEquals("Red", gate.getLineName());
        assertTrue(gate.isMultiPortal());
        assertEquals("North", gate.getPortalName());
        MetroCloudData cloud = MetroCloudData.get(game.level);
        // The directory starts empty, so the first group and its first station are the ones this
        // save created.
        MetroLineGroup red = cloud.getLineGroups().get(0);
        assertEquals("Red", red.lineName());
        LineStationEntry central = red.stations().get(0);
        assertEquals("Central", central.name());
        assertEquals("North", central.portals().get(0).name());

        // opening again shows the saved values
        game.use(GATE, Direction.SOUTH);
        List<String> values = game.screen().children().stream().filter(EditBox.class::isInstance)
                .map(w -> ((EditBox) w).getValue()).toList();
        // The three fields come back filled with the gate's saved values, in field order.
        assertEquals(List.of("Central", "Red", "North"), values);
    }

    @Test
    void stationOnAnotherLineIsRefused() {
        MetroCloudData cloud = MetroCloudData.get(game.level);
        // A gate elsewhere already holds Central on Red.
        cloud.registerTurnstile(game.level.dimension(), new BlockPos(9, 0, 9), "Central", "Red");

        // the screen knows Central belongs to Red: Save is inactive and does nothing
        game.use(OTHER, Direction.SOUTH);
        typeInto(0, "Central");
        typeInto(1, "Blue");
        // The screen already knows Central belongs to Red and disables Save.
        assertFalse(game.widget("Save").orElseThrow().active);
        game.clickButton("Save");
        assertInstanceOf(StationNameScreen.class, game.screen());
        game.closeScreen();

        // the server refuses too when the station was taken after the screen opened
        game.use(GATE, Direction.SOUTH);
        typeInto(0, "Park");
        typeInto(1, "Blue");
        // Park is taken by Green only after the screen opened, so the client still allows Save and
        // the server must reject it.
        cloud.registerTurnstile(game.level.dimension(), new BlockPos(9, 0, 12), "Park", "Green");
        game.clickButton("Save");
        assertEquals("[actionbar] This station already belongs to another line", game.messages.get(game.messages.size() - 1));
        // The refused save leaves the gate's line empty.
        assertEquals("", gate(GATE).getLineName());

        // a gate may move its own station to another line when no other gate holds it there
        cloud.unregisterTurnstile(game.level.dimension(), new BlockPos(9, 0, 12));
        game.use(GATE, Direction.SOUTH);
        typeInto(0, "Park");
        typeInto(1, "Green");
        game.clickButton("Save");
        game.use(GATE, Direction.SOUTH);
        // Only the line field is retyped; the station field reopens with Park.
        typeInto(1, "Blue");
        // Save stays active because this gate is now the only holder of Park on Green.
        assertTrue(game.widget("Save").orElseThrow().active);
        game.clickButton("Save");
        assertEquals("Blue", gate(GATE).getLineName());
    }
}
