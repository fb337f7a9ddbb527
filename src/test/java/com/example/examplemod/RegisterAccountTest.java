/*
 * Checks the Register Terminal screen. With a metro card in hand the terminal opens, a name and a
 * number are typed into two fields, and Submit binds the card to a new cloud account. The second
 * test walks through each refusal in turn. It checks the action-bar message and that the card
 * stays unbound or keeps its first number.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.screen.RegisterTerminalScreen;
import com.example.examplemod.cloud.MetroCloudData;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 2: card in hand, right-click the Register Terminal, type a name and an 8-digit number, Submit. */
class RegisterAccountTest {
    private static final BlockPos TERMINAL = new BlockPos(2, 0, 0);
    private Game game;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
        game.place("register_terminal", TERMINAL, Direction.SOUTH);
    }

    /**
     * Clicks fixed screen positions to focus the name field and then the number field before
     * typing into each.
     */
    private void submit(String name, String number) {
        game.use(TERMINAL, Direction.NORTH);
        assertInstanceOf(RegisterTerminalScreen.class, game.screen());
        game.click(130, 85);
        game.type(name);
        game.click(130, 123);
        game.type(number);
        game.clickButton("Submit");
    }

    @Test
    void registersTheHeldCard() {
        game.hold("metro_card", 1);
        submit("Alice", "12345678");
        assertNull(game.screen());
        assertEquals("12345678", MetroCardItem.getAccountNumber(game.held()));
        assertEquals("Alice", MetroCardItem.getOwnerName(game.held()));
        assertEquals("Alice", MetroCloudData.get(game.level).getAccountByCard(game.held()).orElseThrow().name());
    }

    /** Each refusal is shown to the player, keeps the screen open and binds nothing. */
    @Test
    void refusesWithEachErrorKey() {
        game.messages.clear();
        game.hold("metro_card", 1);
        // Each row holds a name, a number and the message they must trigger: an empty name, and a
        // number whose eighth character is a letter.
        String[][] refused = {{"", "12345678", "Please enter a name"}, {"Bob", "1234567x", "The number must be 8 digits"}};
        for (String[] r : refused) {
            submit(r[0], r[1]);
            assertInstanceOf(RegisterTerminalScreen.class, game.screen());
            assertEquals("[actionbar] " + r[2], game.messages.getLast());
            game.closeScreen();
            assertEquals("", MetroCardItem.getAccountNumber(game.held()));
        }
        submit("Alice", "12345678");
        // The same card submitted again with another number is refused, and it keeps 12345678.
        submit("Alice", "87654321");
        assertEquals("[actionbar] This card is already registered", game.messages.getLast());
        game.closeScreen();
        assertEquals("12345678", MetroCardItem.getAccountNumber(game.held()));

        // A fresh blank card then asks for the number the first card already holds.
        game.hold("metro_card", 1);
        submit("Bob", "12345678");
        assertEquals("[actionbar] This number is already taken", game.messages.getLast());
        game.closeScreen();
        assertEquals("", MetroCardItem.getAccountNumber(game.held()));

        // the card taken out of the terminal's slot before Submit
        game.use(TERMINAL, Direction.NORTH);
        game.click(199, 157);
        game.clickButton("Submit");
        assertEquals("[actionbar] Put a metro card in the slot", game.messages.getLast());
        game.closeScreen();
        assertTrue(MetroCardItem.getAccountNumber(game.held()).isEmpty());
        // Only the first registration reached the cloud, and every refused submit left the account
        // count at one.
        assertEquals(1, MetroCloudData.get(game.level).getAllAccounts().size());
    }
}
