/*
 * Checks the User Manage Tool against MetroCloudData. Each test registers Alice and Bob with their
 * own cards in the level's cloud data, places the tool, and opens it by using it from the north.
 * Rows are drawn as "N. Name  number [Status]" and are clicked by that exact label. The tests then
 * compare the drawn texts with the accounts and rides the cloud holds.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.examplemod.client.screen.RideHistoryScreen;
import com.example.examplemod.client.screen.UserManageScreen;
import com.example.examplemod.cloud.MetroAccount;
import com.example.examplemod.cloud.MetroCloudData;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 7 and 8: the User Manage Tool lists the accounts; delete, disable, enable; History shows the rides. */
class UserManageTest {
    private static final BlockPos TOOL = new BlockPos(4, 0, 0);
    /**
     * Two spaces separate the name and the number; the label must match exactly, both in text
     * checks and when it is clicked as a row.
     */
    private static final String ALICE = "1. Alice  12345678 [Active]";
    private Game game;
    private MetroCloudData cloud;
    /**
     * Kept so tests can look accounts up by card and make swipes with them.
     */
    private ItemStack aliceCard;
    private ItemStack bobCard;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
        cloud = MetroCloudData.get(game.level);
        aliceCard = new ItemStack(ModItems.METRO_CARD.get());
        bobCard = new ItemStack(ModItems.METRO_CARD.get());
        cloud.registerAccount("Alice", "12345678", aliceCard);
        cloud.registerAccount("Bob", "87654321", bobCard);
        game.place("user_manage_tool", TOOL, Direction.SOUTH);
    }

    private List<String> texts() {
        return ScreenFrame.texts(game);
    }

    /**
     * Gives null when no account has that number; it is only called for numbers that are still
     * registered.
     */
    private MetroAccount account(String number) {
        return cloud.getAllAccounts().stream().filter(a -> a.number().equals(number)).findFirst().orElse(null);
    }

    @Test
    void disableEnableDelete() {
        game.use(TOOL, Direction.NORTH);
        assertInstanceOf(UserManageScreen.class, game.screen());
        assertTrue(texts().containsAll(List.of(ALICE, "2. Bob  87654321 [Active]")));

        game.clickButton("Disable"); // first row: Alice
        assertTrue(account("12345678").disabled());
        assertFalse(account("87654321").disabled());
        assertTrue(texts().contains("1. Alice  12345678 [Disabled]"));

        game.clickButton("Enable");
        assertFalse(account("12345678").disabled());
        assertTrue(texts().contains(ALICE));

        // After Delete the list renumbers: Bob moves up to row 1, and Alice's card no longer finds
        // an account.
        game.clickButton("Delete");
        assertEquals(List.of("87654321"), cloud.getAllAccounts().stream().map(MetroAccount::number).toList());
        assertTrue(cloud.getAccountByCard(aliceCard).isEmpty());
        assertTrue(texts().contains("1. Bob  87654321 [Active]"));
        assertFalse(texts().contains(ALICE));

        // the list is read afresh from the cloud each time the tool opens
        game.closeScreen();
        // Registered while the screen is closed; on reopening, Carol is expected as row 1, ahead
        // of Bob.
        cloud.registerAccount("Carol", "11112222", new ItemStack(ModItems.METRO_CARD.get()));
        game.use(TOOL, Direction.NORTH);
        assertTrue(texts().contains("1. Carol  11112222 [Active]"));
    }

    @Test
    void historyShowsTheSelectedAccountsRides() {
        for (String station : List.of("A", "B", "C")) {
            // Each station's letter, taken as a char value, gives its turnstile a distinct x at z
            // = 9.
            cloud.registerTurnstile(game.level.dimension(), new BlockPos(station.charAt(0), 0, 9), station, "Red");
        }
        cloud.registerAccount("Carol", "99990000", new ItemStack(ModItems.METRO_CARD.get()));
        MetroCardItem.setBalance(aliceCard, 10);
        // Alice makes one complete ride from A to C; Bob only enters at B, which leaves an
        // unfinished ride; Carol rides nowhere.
        assertTrue(cloud.handleEntranceSwipe(game.level, aliceCard, "A", "Red", false, "").success());
        assertTrue(cloud.handleExitSwipe(game.level, aliceCard, "C", "Red", false, "").success());
        assertTrue(cloud.handleEntranceSwipe(game.level, bobCard, "B", "Red", false, "").success());

        game.use(TOOL, Direction.NORTH);
        // History with no row selected only posts an action-bar message and keeps the manage
        // screen open.
        game.clickButton("History"); // nothing selected yet
        assertEquals("[actionbar] Select an account first", game.messages.get(game.messages.size() - 1));
        assertInstanceOf(UserManageScreen.class, game.screen());

        game.clickButton(ALICE);
        game.clickButton("History");
        assertInstanceOf(RideHistoryScreen.class, game.screen());
        List<String> texts = texts();
        assertTrue(texts.contains("Ride History: Alice"));
        assertTrue(texts.contains("A --- C 共 4.5 元"));
        // Bob's unfinished ride must not appear in Alice's history.
        assertFalse(texts.contains("B --- ??? 未完成"));

        game.clickButton("Back");
        assertInstanceOf(UserManageScreen.class, game.screen());
        game.clickButton("2. Bob  87654321 [Active]");
        game.clickButton("History");
        assertTrue(texts().containsAll(List.of("Ride History: Bob", "B --- ??? 未完成")));

        game.clickButton("Back");
        game.clickButton("3. Carol  99990000 [Active]");
        game.clickButton("History");
        // An account with no rides shows a placeholder line instead of ride entries.
        assertTrue(texts().containsAll(List.of("Ride History: Carol", "No rides yet")));

        // a deleted account's rides go with it; the selection stays on Carol, now one row up
        game.clickButton("Back");
        game.clickButton("Delete");
        assertTrue(cloud.getRidesForAccount("12345678").isEmpty());
        // Bob's entry-only ride is still stored, so only the deleted account's rides are removed.
        assertEquals(1, cloud.getRidesForAccount("87654321").size());
        game.clickButton("History");
        assertTrue(texts().contains("Ride History: Carol"));
    }
}
