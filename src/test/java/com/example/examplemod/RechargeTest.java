/*
 * Checks the Recharge machine's screen, which opens when the machine is used with a metro card in
 * hand. The top-up buttons take emeralds one for one and raise the card's balance. Each refusal
 * shows its own action-bar message and takes nothing. Emeralds are set directly in inventory slot
 * 1 and counted across the whole inventory.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.examplemod.cloud.MetroCloudData;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 3: card in hand, right-click the Recharge machine, +10/+20/+50/+100 for emeralds 1:1. */
class RechargeTest {
    private static final BlockPos MACHINE = new BlockPos(2, 0, 0);
    private Game game;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
        game.place("recharge_block", MACHINE, Direction.SOUTH);
        // Clears the messages from placing the machine, so getLast() reads only what each test
        // triggers.
        game.messages.clear();
    }

    private void emeralds(int count) {
        game.player.getInventory().setItem(1, new ItemStack(Items.EMERALD, count));
    }

    private int emeralds() {
        return game.player.getInventory().countItem(Items.EMERALD);
    }

    private ItemStack registeredCard() {
        ItemStack card = game.hold("metro_card", 1);
        // Expects an empty result from registerAccount, and returns the held stack so the caller
        // keeps working with it.
        assertTrue(MetroCloudData.get(game.level).registerAccount("Alice", "12345678", card).isEmpty());
        return card;
    }

    private List<String> shown() {
        return ScreenFrame.texts(game);
    }

    @Test
    void chargesTheCardForEmeralds() {
        registeredCard();
        emeralds(64);
        game.use(MACHINE, Direction.NORTH);
        assertInstanceOf(RechargeScreen.class, game.screen());
        assertTrue(shown().contains("Balance: 0"), shown().toString());

        game.clickButton("+50");
        game.clickButton("+10");
        // 64 emeralds minus 50 and then 10 leaves 4, and the balance goes from 0 to 60. The
        // message reports only the last top-up.
        assertEquals(4, emeralds());
        assertEquals("[actionbar] Recharged 10 for 10 emeralds", game.messages.getLast());
        assertTrue(shown().contains("Balance: 60"), shown().toString());

        game.closeScreen();
        assertNull(game.screen());
        // After the screen closes, the balance and account number must be on the stack back in the
        // player's hand.
        assertEquals(60, MetroCardItem.getBalance(game.held()));
        assertEquals("12345678", MetroCardItem.getAccountNumber(game.held()));
    }

    @Test
    void refusesWithEachErrorKeyAndOtherItems() {
        // an unregistered card
        game.hold("metro_card", 1);
        emeralds(64);
        game.use(MACHINE, Direction.NORTH);
        game.clickButton("+20");
        assertEquals("[actionbar] This card is not registered", game.messages.getLast());
        // The refused top-up on the unregistered card took no emeralds, so the count is still 64.
        assertEquals(64, emeralds());
        game.closeScreen();

        // too few emeralds for +100, and the card taken out of the slot
        registeredCard();
        emeralds(99);
        game.use(MACHINE, Direction.NORTH);
        game.clickButton("+100");
        // 99 emeralds is one short of +100. The count of 99 is checked again after the slot is
        // emptied.
        assertEquals("[actionbar] You need 100 emeralds", game.messages.getLast());
        game.click(199, 145);
        game.clickButton("+10");
        assertEquals("[actionbar] Put a metro card in the slot", game.messages.getLast());
        assertEquals(99, emeralds());
        game.closeScreen();
        assertEquals(0, MetroCardItem.getBalance(game.held()));

        // other items and an empty hand cannot open it
        game.hold(new ItemStack(Items.EMERALD, 1));
        game.use(MACHINE, Direction.NORTH);
        assertNull(game.screen());
        game.hold(ItemStack.EMPTY);
        game.use(MACHINE, Direction.NORTH);
        assertNull(game.screen());
    }
}
