/*
 * Places three gate entrances, with Central and East on line Red and Park on line Blue, then opens
 * the Cloud Station Tool screen for each test. One test edits order, enabled flags and portal
 * entry in the screen and checks that MetroCloudData changes only when Done is clicked, and that
 * reopening shows the saved state. The other deletes a station and then a line through a
 * confirmation screen, checking the cloud's lines and transfer links and the gates' registration
 * afterwards. Screens are read through ScreenFrame.texts and clicked by widget label.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.examplemod.block.entity.TurnstileBlockEntity;
import com.example.examplemod.client.screen.CloudStationScreen;
import com.example.examplemod.client.screen.ConfirmActionScreen;
import com.example.examplemod.cloud.LineStationEntry;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.cloud.MetroLineGroup;
import com.example.examplemod.cloud.TransferLink;

import host.Game;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 9 and 10: the Cloud Station Tool's directory, Done saves it; deleting a station or a line. */
class StationDirectoryTest {
    /**
     * The tool sits south of the row of gates at z -3.
     */
    private static final BlockPos TOOL = new BlockPos(2, 0, 2);
    private static final BlockPos CENTRAL = new BlockPos(0, 0, -3);
    private static final BlockPos EAST = new BlockPos(4, 0, -3);
    private static final BlockPos PARK = new BlockPos(8, 0, -3);
    private Game game;
    private MetroCloudData cloud;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
        cloud = MetroCloudData.get(game.level);
        for (BlockPos pos : List.of(CENTRAL, EAST, PARK)) {
            game.place("gate_entrance", pos, Direction.NORTH);
        }
        // Only Central is given a portal, named North, which its details page lists and whose
        // entry the first test closes.
        gate(CENTRAL).setConfig("Central", "Red", true, "North");
        gate(EAST).setConfig("East", "Red", false, "");
        gate(PARK).setConfig("Park", "Blue", false, "");
        game.place("cloud_station_tool", TOOL, Direction.SOUTH);
        game.use(TOOL, Direction.NORTH);
        assertInstanceOf(CloudStationScreen.class, game.screen());
    }

    private TurnstileBlockEntity gate(BlockPos pos) {
        return (TurnstileBlockEntity) game.level.getBlockEntity(pos);
    }

    private List<String> texts() {
        return ScreenFrame.texts(game);
    }

    /** Clicks the n-th visible widget labelled so (0 = first). */
    private void click(String label, int n) {
        // Only visible widgets count, so n indexes among those shown now; get(n) throws if fewer
        // match, failing the test.
        AbstractWidget w = game.screen().children().stream().filter(AbstractWidget.class::isInstance)
                .map(AbstractWidget.class::cast).filter(b -> b.visible && b.getMessage().getString().equals(label))
                .toList().get(n);
        game.click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
    }

    private List<String> stations(String line) {
        // orElseThrow fails the test if the line is gone from the cloud.
        return cloud.getLineGroups().stream().filter(g -> g.lineName().equals(line)).findFirst().orElseThrow()
                .stations().stream().map(LineStationEntry::name).toList();
    }

    @Test
    void editsAreSavedWithDone() {
        assertTrue(texts().containsAll(List.of("Line: Red", "  1. Central", "  2. East", "Line: Blue", "  1. Park")));
        // The first down arrow belongs to Central, moving it below East in the screen's copy.
        click("↓", 0);
        assertTrue(texts().containsAll(List.of("  1. East", "  2. Central")));
        click("Disable", 1); // line Blue
        click("Details", 1); // Central
        assertTrue(texts().containsAll(List.of("Central", "Portals", "North")));
        click("Disable", 0); // the station
        click("Close Entry", 0);
        assertTrue(texts().containsAll(List.of("Enable", "Open Entry", "Close Exit")));
        click("Back", 0);

        // nothing reaches the cloud before Done
        assertEquals(List.of("Central", "East"), cloud.getEffectiveStationOrder("Red"));
        click("Done", 0);
        assertEquals("[actionbar] Saved 3 stations", game.messages.get(game.messages.size() - 1));
        assertEquals(List.of("East", "Central"), stations("Red"));
        // The stored order keeps disabled Central, but the effective order leaves it out.
        assertEquals(List.of("East"), cloud.getEffectiveStationOrder("Red"));
        assertFalse(cloud.isStationEnabled("Red", "Central"));
        // Entry was closed on the details page, while exit stayed open.
        assertFalse(cloud.isPortalEntranceEnabled("Red", "Central", "North"));
        assertTrue(cloud.isPortalExitEnabled("Red", "Central", "North"));
        assertFalse(cloud.getLineGroups().stream().filter(g -> g.lineName().equals("Blue")).findFirst().orElseThrow().enabled());
        // Disabling a station does not clear the gate's line.
        assertEquals("Red", gate(CENTRAL).getLineName());

        // opening the tool again shows the saved directory
        game.closeScreen();
        game.use(TOOL, Direction.NORTH);
        assertTrue(texts().containsAll(List.of("  1. East", "  2. Central", "Enable")));
    }

    @Test
    void deleteStationThenLineWithTypedConfirmation() {
        // A transfer link between Red's East and Blue's Park must vanish when line Red is deleted.
        cloud.applyTransferLinks(List.of(new TransferLink("Red", "East", "Blue", "Park")));
        click("Details", 0);
        click("Delete Station", 0);
        assertInstanceOf(ConfirmActionScreen.class, game.screen());
        assertTrue(texts().contains("Delete station Central?"));
        click("Cancel", 0);
        // Cancel returns to the directory with nothing removed.
        assertInstanceOf(CloudStationScreen.class, game.screen());
        assertEquals(List.of("Central", "East"), stations("Red"));

        // Cancel left the details view open, so Delete Station can be clicked again without
        // reopening Details.
        click("Delete Station", 0);
        click("Confirm", 0);
        assertEquals("[actionbar] Station Central deleted", game.messages.get(game.messages.size() - 1));
        assertEquals(List.of("East"), stations("Red"));
        // The deleted station's gate gets this fixed station-name text and an empty line.
        assertEquals("未登记", gate(CENTRAL).getStationName());
        assertEquals("", gate(CENTRAL).getLineName());
        assertTrue(texts().contains("  1. East"));
        assertFalse(texts().contains("  1. Central"));

        // a line needs the typed phrase before Confirm works
        click("Delete", 0); // line Red
        assertTrue(texts().contains("Delete line Red and all its"));
        click("Confirm", 0);
        assertInstanceOf(ConfirmActionScreen.class, game.screen());
        // The earlier Confirm click, with nothing typed, left the confirmation screen open; with
        // only the first character typed Confirm stays inactive.
        game.type("确");
        assertFalse(game.widget("Confirm").orElseThrow().active);
        game.type("认");
        click("Confirm", 0);
        assertEquals("[actionbar] Line Red deleted", game.messages.get(game.messages.size() - 1));
        assertEquals(List.of("Blue"), cloud.getLineGroups().stream().map(MetroLineGroup::lineName).toList());
        assertTrue(cloud.getTransferLinks().isEmpty());
        // Only gates on the deleted line lose their line; Park keeps Blue.
        assertEquals("", gate(EAST).getLineName());
        assertEquals("Blue", gate(PARK).getLineName());
        List<String> texts = texts();
        assertTrue(texts.contains("Line: Blue"));
        assertFalse(texts.contains("Line: Red"));
    }
}
