/*
 * Drives the Cloud Station Tool's Settings screen through the Game harness to check two
 * maintenance actions. The first purges rail-station entries in the cloud directory whose block is
 * gone or no longer carries a name. The second formats the whole directory, but only after three
 * confirmation steps. Each test starts from a reset world with the tool at TOOL and seeds
 * MetroCloudData directly through its setters. It then clicks buttons by label and asserts on the
 * recorded messages, the cloud's lists and the current screen.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.block.entity.MetroRailStationBlockEntity;
import com.example.examplemod.block.entity.TurnstileBlockEntity;
import com.example.examplemod.client.screen.CloudSettingsScreen;
import com.example.examplemod.client.screen.CloudStationScreen;
import com.example.examplemod.client.screen.ConfirmActionScreen;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.cloud.TransferLink;

import java.util.List;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 12 (purge stale rail stations) and 13 (format the directory), from the Cloud Station Tool's Settings. */
class DirectoryMaintenanceTest {
    private static final BlockPos TOOL = new BlockPos(2, 0, 0);
    private static final BlockPos GATE = new BlockPos(0, 0, 4);
    /**
     * The exact text the second confirmation step expects. formatFlow types it in full, while
     * formatStopsWithoutAllConfirmations types only its leading part to show that a partial match
     * keeps Confirm inactive.
     */
    private static final String PHRASE = "确定永久删除所有站点";
    private Game game;

    @BeforeEach
    void start() {
        // Each test relies on starting with no earlier stations or messages; for example, the
        // empty message list asserted in openingTheToolPurges depends on it.
        game = Game.start("create").reset();
        game.place("cloud_station_tool", TOOL, Direction.SOUTH);
    }

    /**
     * The directory is looked up on every call, so each read reflects the level as it is at that
     * moment.
     */
    private MetroCloudData cloud() {
        return MetroCloudData.get(game.level);
    }

    /** Setup (job 17 is not under test here): a named rail station block and its cloud entry. */
    private void railStation(BlockPos pos, String name, String line) {
        // The block has to be set first, so that the block entity exists when the next line casts
        // it and writes the name.
        game.level.setBlock(pos, ModBlocks.METRO_RAIL_STATION.get().defaultBlockState(), Block.UPDATE_ALL);
        ((MetroRailStationBlockEntity) game.level.getBlockEntity(pos)).setStationName(name);
        // The cloud entry uses the same name as the block entity, which keeps it live; the last
        // argument is the block directly below the station.
        cloud().setRailStationConfig(game.level.dimension(), pos, name, line, pos.below());
    }

    /**
     * Using the tool must show CloudStationScreen first; Settings then opens CloudSettingsScreen,
     * the screen the purge and format tests return to.
     */
    private void openSettings() {
        game.use(TOOL, Direction.NORTH);
        assertInstanceOf(CloudStationScreen.class, game.screen());
        game.clickButton("Settings");
    }

    @Test
    void purgeRemovesStaleRailStations() {
        railStation(new BlockPos(6, 0, 0), "Old", "R1");
        openSettings();
        // the block is gone (without its onRemove) while the screen is open
        cloud().setRailStationConfig(game.level.dimension(), new BlockPos(9, 0, 0), "Gone", "R2", new BlockPos(9, -1, 0));
        game.clickButton("Purge Stale Rail Stations");
        // Exactly one entry is removed: Gone has no block, while Old still has its named block at
        // x 6.
        assertTrue(game.messages.contains("[chat] Removed 1 stale rail stations"), game.messages.toString());
        assertEquals(List.of("Old"), cloud().getKnownRailStationNames());
        // Removing Gone also drops its rail line R2 from the known line names.
        assertEquals(List.of("R1"), cloud().getKnownRailLineNames());
        // Purging keeps the player on the Settings screen.
        assertInstanceOf(CloudSettingsScreen.class, game.screen());
    }

    /** Opening the tool purges too, and says so only when it removed something; a cleared station block is stale. */
    @Test
    void openingTheToolPurges() {
        railStation(new BlockPos(6, 0, 0), "Old", "R1");
        game.use(TOOL, Direction.NORTH);
        game.closeScreen();
        // The first use finds nothing stale, so no message is sent at all.
        assertTrue(game.messages.isEmpty(), game.messages.toString());
        cloud().setRailStationConfig(game.level.dimension(), new BlockPos(9, 0, 0), "Gone", "R2", new BlockPos(9, -1, 0));
        ((MetroRailStationBlockEntity) game.level.getBlockEntity(new BlockPos(6, 0, 0))).setStationName("");
        game.use(TOOL, Direction.NORTH);
        assertTrue(game.messages.contains("[chat] Removed 2 stale rail stations"), game.messages.toString());
        assertEquals(List.of(), cloud().getKnownRailStationNames());
    }

    /**
     * Walks through all three steps: Yes on the first ConfirmActionScreen, the exact phrase on the
     * second (Confirm stays inactive until it is typed), then Yes on the third.
     */
    private void formatFlow() {
        game.clickButton("Format Directory");
        assertInstanceOf(ConfirmActionScreen.class, game.screen());
        game.clickButton("Yes");
        assertFalse(game.widget("Confirm").orElseThrow().active);
        game.type(PHRASE);
        game.clickButton("Confirm");
        game.clickButton("Yes");
    }

    /**
     * Builds line L1 from the gate's configuration and line L2 explicitly, plus one transfer link
     * and non-default settings. The format test can then tell what is wiped from what is kept.
     */
    private void directoryWithGateAndTransfer() {
        game.place("gate_entrance", GATE, Direction.SOUTH);
        ((TurnstileBlockEntity) game.level.getBlockEntity(GATE)).setConfig("Central", "L1");
        cloud().ensureStationInLine("L2", "Harbor");
        cloud().applyTransferLinks(List.of(new TransferLink("L1", "Central", "L2", "Harbor")));
        cloud().setCloudSettings(2.0, 7);
    }

    @Test
    void formatWipesTheDirectoryAfterThreeConfirmations() {
        directoryWithGateAndTransfer();
        openSettings();
        formatFlow();
        assertInstanceOf(CloudSettingsScreen.class, game.screen());
        assertTrue(game.messages.contains("[actionbar] Station directory formatted"), game.messages.toString());
        assertEquals(List.of(), cloud().getLineGroups());
        assertEquals(List.of(), cloud().getTransferLinks());
        TurnstileBlockEntity gate = (TurnstileBlockEntity) game.level.getBlockEntity(GATE);
        // The gate block itself survives, but its station is reset to the configured unregistered
        // value and its line to empty.
        assertEquals(MetrocardConfig.UNREGISTERED_STATION.get(), gate.getStationName());
        assertEquals("", gate.getLineName());
        // Fare and reset delay keep the values set in directoryWithGateAndTransfer, so formatting
        // clears stations, lines and links but not settings.
        assertEquals(2.0, cloud().getFarePerStation());
        assertEquals(7, cloud().getGateResetDelaySeconds());
        game.clickButton("Back");
        // Back on the tool's main screen, no widget is left for line L1.
        assertTrue(game.widget("Line: L1").isEmpty());
    }

    /** No at the first step, Cancel at the second, or a wrong phrase: nothing is deleted. */
    @Test
    void formatStopsWithoutAllConfirmations() {
        directoryWithGateAndTransfer();
        openSettings();
        game.clickButton("Format Directory");
        // No at the first step returns straight to Settings.
        game.clickButton("No");
        assertInstanceOf(CloudSettingsScreen.class, game.screen());
        game.clickButton("Format Directory");
        game.clickButton("Yes");
        // This is only the leading part of PHRASE, so Confirm must stay inactive and clicking it
        // must change nothing.
        game.type("确定永久删除");
        game.clickButton("Confirm");
        assertFalse(game.widget("Confirm").orElseThrow().active);
        game.clickButton("Cancel");
        assertInstanceOf(CloudSettingsScreen.class, game.screen());
        // After No, the wrong phrase and Cancel, both line groups, the transfer link and the
        // gate's station are all still there.
        assertEquals(2, cloud().getLineGroups().size());
        assertEquals(1, cloud().getTransferLinks().size());
        assertEquals("Central", ((TurnstileBlockEntity) game.level.getBlockEntity(GATE)).getStationName());
    }
}
