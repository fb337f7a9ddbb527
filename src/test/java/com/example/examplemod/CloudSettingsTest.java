/*
 * Drives the settings screen of the cloud station tool with simulated clicks, key presses and
 * typing. It checks that the fare and the gate reset delay are shown, filtered, clamped and saved
 * into MetroCloudData, and that a saved delay changes how long a gate stays open. openSettings
 * moves from the tool screen to the settings screen, box picks an edit box, and fill replaces its
 * text.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.block.TurnstileBlock;
import com.example.examplemod.block.entity.TurnstileBlockEntity;
import com.example.examplemod.client.screen.CloudSettingsScreen;
import com.example.examplemod.client.screen.CloudStationScreen;
import com.example.examplemod.cloud.MetroCloudData;

import host.Game;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 11: Cloud Station Tool → Settings → fare per station and gate reset delay → Save (SaveCloudSettingsPayload). */
class CloudSettingsTest {
    /**
     * The tool is placed in start(), so every test begins with it in the world.
     */
    private static final BlockPos TOOL = new BlockPos(2, 0, 0);
    private Game game;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
        game.place("cloud_station_tool", TOOL, Direction.SOUTH);
    }

    private void openSettings() {
        game.use(TOOL, Direction.NORTH);
        // Each step checks the screen type, so a test that navigates wrongly fails at the step
        // where it went wrong.
        assertInstanceOf(CloudStationScreen.class, game.screen());
        game.clickButton("Settings");
        assertInstanceOf(CloudSettingsScreen.class, game.screen());
    }

    private EditBox box(int index) {
        // The index counts only EditBox children, in the screen's child order; the tests use 0 for
        // the fare and 1 for the delay.
        return game.screen().children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList().get(index);
    }

    /** Clicks into the box, erases what it holds and types the text. */
    private void fill(int index, String text) {
        EditBox box = box(index);
        // Clicks inside the box near its right edge, at its vertical centre.
        game.click(box.getX() + box.getWidth() - 4, box.getY() + box.getHeight() / 2.0);
        // The key is sent once for each character the box holds, counted before any typing.
        for (int i = box.getValue().length(); i > 0; i--) {
            game.key(259);
        }
        game.type(text);
    }

    private MetroCloudData cloud() {
        return MetroCloudData.get(game.level);
    }

    /** The settings are saved and shown again, and the saved delay reaches a gate: 3 s closes it before the default 5 s. */
    @Test
    void savesFareAndDelay() {
        BlockPos entrance = new BlockPos(0, 0, 4);
        game.place("gate_entrance", entrance, Direction.SOUTH);
        ((TurnstileBlockEntity) game.level.getBlockEntity(entrance)).setConfig("A", "L1");
        openSettings();
        assertTrue(ScreenFrame.texts(game).contains(game.screen().getTitle().getString()));
        // Before any edit the fare reads "1.50" and the delay "5". The fare is shown with two
        // decimals, which is why a saved 2.5 reads back as "2.50" later.
        assertEquals("1.50", box(0).getValue());
        assertEquals("5", box(1).getValue());
        fill(0, "2.5");
        fill(1, "3");
        game.clickButton("Save");
        assertInstanceOf(CloudStationScreen.class, game.screen());
        assertTrue(game.messages.contains("[actionbar] Cloud settings saved"), game.messages.toString());
        assertEquals(2.5, cloud().getFarePerStation());
        assertEquals(3, cloud().getGateResetDelaySeconds());
        game.closeScreen();
        openSettings();
        assertEquals("2.50", box(0).getValue());
        assertEquals("3", box(1).getValue());
        game.closeScreen();

        game.hold("metro_card", 1);
        // The card gets a registered account and a balance of 20, above the 2.5 fare just saved.
        cloud().registerAccount("Alice", "12345678", game.held());
        MetroCardItem.setBalance(game.held(), 20);
        game.use(entrance, Direction.NORTH);
        assertEquals(1, game.level.getBlockState(entrance).getValue(TurnstileBlock.STATUS));
        // With 3 s the hold is 60 ticks, so 12 + 60 + 12 = 84 ticks, within 90. With 5 s the hold
        // would be 100 ticks, 124 in all.
        game.tick(90); // 12 ticks opening, 60 held, 12 closing: with the default 5 s it would still be open
        assertEquals(0, game.level.getBlockState(entrance).getValue(TurnstileBlock.STATUS));
    }

    /** The boxes take only numbers; blank fare is free, the delay is kept within 1..60 s; Back saves nothing. */
    @Test
    void inputIsFilteredClampedOrDiscarded() {
        openSettings();
        fill(0, "9");
        // Back discards the typed 9, so the fare stays at its default of 1.5.
        game.clickButton("Back");
        assertEquals(1.5, cloud().getFarePerStation());
        game.clickButton("Settings");
        // Letters are rejected as they are typed, so the box stays empty and the save below stores
        // a fare of 0.0.
        fill(0, "abc");
        assertEquals("", box(0).getValue());
        // 999 is clamped to the 60-second upper bound, and below 0 is clamped to the 1-second
        // lower bound.
        fill(1, "999");
        game.clickButton("Save");
        assertEquals(0.0, cloud().getFarePerStation());
        assertEquals(60, cloud().getGateResetDelaySeconds());
        game.clickButton("Settings");
        fill(1, "0");
        game.clickButton("Save");
        assertEquals(1, cloud().getGateResetDelaySeconds());
    }
}
