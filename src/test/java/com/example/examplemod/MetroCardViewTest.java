/*
 * Checks the Metro Card detail screen that opens when a held card is used in the air, and the
 * card's tooltip. One test registers the card through MetroCloudData and sets a balance before
 * opening it. The other opens a blank card. Both read the screen's text through ScreenFrame and
 * the tooltip from the item's own tooltip lines.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.examplemod.client.screen.MetroCardViewScreen;
import com.example.examplemod.cloud.MetroCloudData;

import host.Game;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 1: right-click a Metro Card in the air shows its details; its tooltip. */
class MetroCardViewTest {
    private Game game;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
    }

    private List<String> shown() {
        return ScreenFrame.texts(game);
    }

    private List<String> tooltip() {
        // Builds the tooltip as the normal, non-advanced view shows it, then keeps only the plain
        // string of each line.
        return game.held().getTooltipLines(Item.TooltipContext.of(game.clientLevel), game.localPlayer, TooltipFlag.NORMAL)
                .stream().map(Component::getString).toList();
    }

    @Test
    void showsTheRegisteredCardAndClosesWithBack() {
        game.hold("metro_card", 1);
        // The test expects registerAccount to return an empty result for a first registration of
        // this name and number, on the stack now in hand.
        assertTrue(MetroCloudData.get(game.level).registerAccount("Alice", "12345678", game.held()).isEmpty());
        MetroCardItem.setBalance(game.held(), 35);

        game.useAir();
        assertInstanceOf(MetroCardViewScreen.class, game.screen());
        assertEquals("Metro Card", game.screen().getTitle().getString());
        List<String> texts = shown();
        // A list equality checks order too: the title, each label followed by its value, the
        // status and the Back button, in sequence.
        assertEquals(List.of("Metro Card", "Balance", "35", "Owner", "Alice", "Number", "12345678", "Registered", "Back"),
                texts);
        assertTrue(tooltip().containsAll(List.of("Owner: Alice", "Number: 12345678")), tooltip().toString());

        game.clickButton("Back");
        assertNull(game.screen());
    }

    @Test
    void showsAnUnregisteredCard() {
        game.hold("metro_card", 1);
        game.useAir();
        List<String> texts = shown();
        // A blank card shows a balance of 0 and placeholder texts. containsAll ignores order and
        // extra entries, unlike the exact list for the registered card.
        assertTrue(texts.containsAll(List.of("0", "Unregistered", "--------", "Not registered")), texts.toString());
        assertTrue(tooltip().contains("Unregistered"), tooltip().toString());
        game.key(69); // any key closes it
        assertNull(game.screen());
    }
}
