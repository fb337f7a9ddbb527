package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.block.entity.MetroRailStationBlockEntity;
import com.example.examplemod.client.screen.CloudStationScreen;
import com.example.examplemod.client.screen.GateRailLineLinksScreen;
import com.example.examplemod.client.screen.TransferLinksScreen;
import com.example.examplemod.cloud.GateRailLineLink;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.cloud.TransferLink;

import java.util.List;

import host.Game;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 14 (transfer links) and 15 (gate line ↔ rail line links), from the Cloud Station Tool. */
class LinksTest {
    private static final BlockPos TOOL = new BlockPos(2, 0, 0);
    private Game game;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
        game.place("cloud_station_tool", TOOL, Direction.SOUTH);
        // setup: two gate lines with a station each, and a named rail station on rail line R1
        cloud().ensureStationInLine("L1", "Central");
        cloud().ensureStationInLine("L2", "Harbor");
        BlockPos rail = new BlockPos(6, 0, 0);
        game.level.setBlock(rail, ModBlocks.METRO_RAIL_STATION.get().defaultBlockState(), Block.UPDATE_ALL);
        ((MetroRailStationBlockEntity) game.level.getBlockEntity(rail)).setStationName("Yard");
        // The rail station is configured in the cloud as Yard on rail line R1, alongside the name
        // on its block entity.
        cloud().setRailStationConfig(game.level.dimension(), rail, "Yard", "R1", rail.below());
    }

    private MetroCloudData cloud() {
        // Read from the level on every call rather than kept in a field.
        return MetroCloudData.get(game.level);
    }

    private void open(String button) {
        game.use(TOOL, Direction.NORTH);
        assertInstanceOf(CloudStationScreen.class, game.screen());
        game.clickButton(button);
    }

    /** Types the four endpoints; clicks low in each box, below the suggestion list of the box above. */
    private void endpoints(String lineA, String stationA, String lineB, String stationB) {
        // The boxes are taken in screen order: line A, station A, line B, station B.
        List<EditBox> boxes = game.screen().children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        String[] values = {lineA, stationA, lineB, stationB};
        for (int i = 0; i < 4; i++) {
            EditBox box = boxes.get(i);
            game.click(box.getX() + box.getWidth() - 4, box.getY() + box.getHeight() - 2);
            // One backspace per existing character clears the box before typing.
            for (int n = box.getValue().length(); n > 0; n--) {
                game.key(259);
            }
            game.type(values[i]);
        }
    }

    /** Whether the screen shows the status message (cut to the panel's width when long). */
    private boolean shows(String message) {
        // A text counts when it is a prefix of the message longer than half of it. For "Unknown
        // line" (12 characters), "Unknown li" matches but "Unknown" (7) does too, while "Unkno"
        // (5) does not.
        return ScreenFrame.texts(game).stream()
                .anyMatch(t -> message.startsWith(t) && t.length() > message.length() / 2);
    }

    @Test
    void savesATransferLink() {
        open("Transfers");
        assertInstanceOf(TransferLinksScreen.class, game.screen());
        endpoints("L1", "Central", "L2", "Harbor");
        game.clickButton("Add");
        // Add puts the link into the list as a widget labelled line/station on both sides.
        assertTrue(game.widget("L1/Central ↔ L2/Harbor").isPresent());
        game.clickButton("Save");
        assertInstanceOf(CloudStationScreen.class, game.screen());
        assertTrue(game.messages.contains("[actionbar] Transfer links saved"), game.messages.toString());
        // The stored link keeps the endpoints in the order they were typed.
        assertEquals(List.of(new TransferLink("L1", "Central", "L2", "Harbor")), cloud().getTransferLinks());
    }

    /** Unknown line or station, a link to itself, a duplicate (either way round); Delete; the server's own check. */
    @Test
    void transferLinkErrors() {
        open("Transfers");
        endpoints("L9", "Central", "L2", "Harbor");
        game.clickButton("Add");
        assertTrue(shows("Unknown line"));
        endpoints("L1", "Nowhere", "L2", "Harbor");
        game.clickButton("Add");
        assertTrue(shows("Unknown station on that line"));
        endpoints("L1", "Central", "L1", "Central");
        game.clickButton("Add");
        assertTrue(shows("Invalid link"));
        endpoints("L1", "Central", "L2", "Harbor");
        game.clickButton("Add");
        // The same pair typed the other way round is still a duplicate.
        endpoints("L2", "Harbor", "L1", "Central");
        game.clickButton("Add");
        assertTrue(shows("This link already exists"));
        // Delete removes the only link in the list.
        game.clickButton("Delete");
        assertTrue(game.widget("L1/Central ↔ L2/Harbor").isEmpty());
        // a draft left in the boxes is saved too, unless the server no longer knows its station
        endpoints("L1", "Central", "L2", "Harbor");
        // The station is removed from the cloud after typing, so only the server's check can catch
        // it; nothing is stored.
        cloud().removeStationAndConfigs(game.level, "L2", "Harbor");
        game.clickButton("Save");
        assertTrue(game.messages.contains("[actionbar] Unknown station on that line"), game.messages.toString());
        assertEquals(List.of(), cloud().getTransferLinks());
    }

    @Test
    void savesAGateRailLineLink() {
        open("Line Links");
        assertInstanceOf(GateRailLineLinksScreen.class, game.screen());
        // The screen title is drawn inside the frame's texts.
        assertTrue(ScreenFrame.texts(game).contains(game.screen().getTitle().getString()));
        game.clickButton("Add Rail Line"); // the first is under gate line L1
        // R1 is chosen from the list of known rail lines.
        game.clickButton("R1");
        assertTrue(game.widget("Rail line: R1").isPresent());
        game.clickButton("Save");
        assertInstanceOf(CloudStationScreen.class, game.screen());
        assertTrue(game.messages.contains("[actionbar] Line links saved"), game.messages.toString());
        assertEquals(List.of(new GateRailLineLink("L1", "R1")), cloud().getGateRailLineLinks());
    }

    /** A rail line already linked is marked and not added twice; Delete removes a link; Back saves nothing. */
    @Test
    void gateRailLineLinkRules() {
        // A link already exists before the screen opens.
        cloud().applyGateRailLineLinks(List.of(new GateRailLineLink("L1", "R1")));
        open("Line Links");
        game.clickButton("Add Rail Line");
        // An already linked rail line is labelled "(linked)"; choosing it adds no second link, so
        // one Delete empties the list.
        game.clickButton("R1 (linked)");
        game.clickButton("Delete");
        assertTrue(game.widget("Rail line: R1").isEmpty());
        // Back discards the edit, so the cloud keeps the link.
        game.clickButton("Back");
        assertEquals(List.of(new GateRailLineLink("L1", "R1")), cloud().getGateRailLineLinks());
        // Reopening shows the stored link again; this time Delete followed by Save clears it.
        game.clickButton("Line Links");
        game.clickButton("Delete");
        game.clickButton("Save");
        assertEquals(List.of(), cloud().getGateRailLineLinks());
    }
}
