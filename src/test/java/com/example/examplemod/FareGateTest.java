/*
 * Checks the fare gates from start to finish through the Game harness. A registered card tapped at
 * an entrance starts a trip. Tapping at an exit charges stations times fare and completes the ride
 * record, and every refusal message is checked on both sides. Gates are configured directly on
 * their block entities, and lines, stations and portals are opened or closed by editing the cloud
 * directory. Assertions follow the STATUS state of the gate halves, the redstone signal under the
 * master half and the ride records of account 12345678.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import com.example.examplemod.block.TurnstileBlock;
import com.example.examplemod.block.entity.TurnstileBlockEntity;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.cloud.MetroLineGroup;
import com.example.examplemod.cloud.RideRecord;
import com.example.examplemod.cloud.StationPortalEntry;
import com.example.examplemod.cloud.TransferLink;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 4 and 5: tap in at an entrance gate, tap out at an exit gate with the fare. */
class FareGateTest {
    // placed looking north: the gates face south, the LEFT (master) half here, the RIGHT half one block west
    private static final BlockPos ENTRY = new BlockPos(0, 0, -3);
    private static final BlockPos EXIT = new BlockPos(4, 0, -3);
    private Game game;
    /**
     * Fetched once per test after reset, then read and edited by every helper.
     */
    private MetroCloudData cloud;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
        cloud = MetroCloudData.get(game.level);
        game.place("gate_entrance", ENTRY, Direction.NORTH);
        game.place("gate_exit", EXIT, Direction.NORTH);
        // Clearing the messages here lets tap read only the reply to its own use.
        game.messages.clear();
    }

    /** The gate's station and line as the wrench screen saves them. */
    private void configure(BlockPos gate, String station, String line, boolean multiPortal, String portal) {
        ((TurnstileBlockEntity) game.level.getBlockEntity(gate)).setConfig(station, line, multiPortal, portal);
    }

    /**
     * Holds a new card, registers it to account 12345678 (an empty result means success) and sets
     * its balance; rides() reads that same account.
     */
    private ItemStack card(int balance) {
        ItemStack card = game.hold("metro_card", 1);
        assertTrue(cloud.registerAccount("Alice", "12345678", card).isEmpty());
        MetroCardItem.setBalance(card, balance);
        return card;
    }

    /**
     * Uses the gate's south face and strips the action-bar prefix from the newest message, so
     * callers compare only the gate's reply.
     */
    private String tap(BlockPos gate) {
        game.use(gate, Direction.SOUTH);
        return game.messages.getLast().replace("[actionbar] ", "");
    }

    private int status(BlockPos pos) {
        return game.level.getBlockState(pos).getValue(TurnstileBlock.STATUS);
    }

    /**
     * Reads the line groups, lets the test change them, then writes them back with
     * applyLineGroups.
     */
    private void editDirectory(Consumer<List<MetroLineGroup>> edit) {
        List<MetroLineGroup> groups = cloud.getLineGroups();
        edit.accept(groups);
        cloud.applyLineGroups(game.level, groups);
    }

    private List<RideRecord> rides() {
        return cloud.getRidesForAccount("12345678");
    }

    @Test
    void tapInOpensTheGateGivesRedstoneAndClosesAfterTheDelay() {
        configure(ENTRY, "A", "L1", false, "");
        card(20);
        assertEquals("Welcome to A", tap(ENTRY.west()));     // the RIGHT half is the same gate
        assertEquals(1, status(ENTRY));
        assertEquals(1, status(ENTRY.west()));
        // Tapping either half opens both halves (STATUS 1), but only the block under the master
        // half at ENTRY receives redstone.
        assertTrue(game.level.hasNeighborSignal(ENTRY.below()));
        assertFalse(game.level.hasNeighborSignal(ENTRY.west().below()));
        // Tapping in creates one ride record, which stays incomplete until the card taps out.
        assertEquals(1, rides().size());
        assertFalse(rides().getFirst().completed());

        // After 20 ticks, the client's open animation has finished.
        game.tick(20);
        TurnstileBlockEntity client = (TurnstileBlockEntity) game.clientLevel.getBlockEntity(ENTRY);
        assertEquals(1f, client.getOpenProgress());
        game.tick(80);                                          // reset delay 5 s = 100 ticks once open
        // At tick 100 the gate is still open because the delay started when it was fully open at
        // tick 20. By tick 150 both halves, the signal and the animation have reset.
        assertEquals(1, status(ENTRY));
        game.tick(50);
        assertEquals(0, status(ENTRY));
        assertEquals(0, status(ENTRY.west()));
        assertFalse(game.level.hasNeighborSignal(ENTRY.below()));
        assertEquals(0f, client.getOpenProgress());
        // The first trip is still open, so a second tap-in is refused and the gate stays shut.
        assertEquals("You are already on a trip; tap out first", tap(ENTRY));
        assertEquals(0, status(ENTRY));

        // a structure holding the gate, placed mirrored, keeps both halves
        for (BlockPos copy : DoorTest.placeMirrored(game, ENTRY, ENTRY.west())) {
            assertTrue(game.level.getBlockState(copy).getBlock() instanceof TurnstileBlock, copy.toShortString());
        }
    }

    @Test
    void tapInShowsEachFailureAndStaysShut() {
        game.hold("metro_card", 1);
        // The checks run in a fixed order. Each step repairs the previous failure, so the next
        // check becomes the first one to fail.
        assertEquals("This card is not registered", tap(ENTRY));
        card(20);
        assertEquals("This gate's station is not registered", tap(ENTRY));
        configure(ENTRY, "A", "", false, "");
        // An empty line name is reported as a closed line.
        assertEquals("This line is closed", tap(ENTRY));
        configure(ENTRY, "A", "L1", false, "");
        // Configuring A on L1 created the only line group; these edits disable and then re-enable
        // its stations and the line itself.
        editDirectory(groups -> groups.getFirst().stations().replaceAll(s -> s.withEnabled(false)));
        assertEquals("This station is closed", tap(ENTRY));
        editDirectory(groups -> {
            groups.getFirst().stations().replaceAll(s -> s.withEnabled(true));
            groups.getFirst().setEnabled(false);
        });
        assertEquals("This line is closed", tap(ENTRY));
        editDirectory(groups -> groups.getFirst().setEnabled(true));
        configure(ENTRY, "A", "L1", true, "");
        // Multi-portal with an empty portal name is refused before any portal lookup.
        assertEquals("This gate has no portal set", tap(ENTRY));
        configure(ENTRY, "A", "L1", true, "North");
        // By this result and the exit test, the StationPortalEntry flags read as (false, true)
        // closing entry and (true, false) closing exit.
        editDirectory(groups -> groups.getFirst().stations().replaceAll(
                s -> s.withPortals(List.of(new StationPortalEntry("North", false, true)))));
        assertEquals("This entrance is closed", tap(ENTRY));
        cloud.setAccountDisabled("12345678", true);
        // The account state is checked here only after every gate and directory check has passed.
        assertEquals("This card's account is disabled", tap(ENTRY));

        assertEquals(0, status(ENTRY));
        assertFalse(game.level.hasNeighborSignal(ENTRY.below()));
        // None of the refusals opened the gate, powered it or recorded a ride.
        assertTrue(rides().isEmpty());
    }

    @Test
    void tapOutChargesStationsTimesFareAndRecordsTheRide() {
        configure(ENTRY, "A", "L1", false, "");
        // B and C are appended to L1 after A; configuring the exit adds D, giving A B C D.
        cloud.ensureStationInLine("L1", "B");
        cloud.ensureStationInLine("L1", "C");
        configure(EXIT, "D", "L1", false, "");
        ItemStack card = card(20);
        tap(ENTRY);
        // The count includes both ends: 4 × 1.5 = 6, and 20 − 6 leaves 14.
        assertEquals("Fare 6 for 4 stations", tap(EXIT));      // A B C D at 1.5 a station
        assertEquals(14, MetroCardItem.getBalance(card));
        // The exit gate opens and powers the block under its master half just as the entrance
        // does.
        assertEquals(1, status(EXIT));
        assertTrue(game.level.hasNeighborSignal(EXIT.below()));
        RideRecord ride = rides().getFirst();
        assertEquals(1, rides().size());
        assertTrue(ride.completed());
        assertEquals("A", ride.entryStation());
        assertEquals("D", ride.exitStation());
        assertEquals(6.0, ride.fare());
    }

    @Test
    void tapOutThroughATransferAddsBothLegs() {
        configure(ENTRY, "A", "L1", false, "");
        cloud.ensureStationInLine("L1", "B");
        cloud.ensureStationInLine("L1", "C");
        cloud.ensureStationInLine("L2", "X");
        configure(EXIT, "Y", "L2", false, "");
        cloud.applyTransferLinks(List.of(new TransferLink("L1", "C", "L2", "X")));
        ItemStack card = card(30);
        tap(ENTRY);
        // A fractional fare is shown with two decimals (7.50), a whole one with none (6); the
        // card's integer balance goes from 30 to 22.
        assertEquals("Fare 7.50 for 5 stations", tap(EXIT));   // A B C, then X Y
        assertEquals(22, MetroCardItem.getBalance(card));
    }

    @Test
    void tapOutShowsEachFailureAndKeepsTheTrip() {
        configure(ENTRY, "A", "L1", false, "");
        configure(EXIT, "B", "L1", false, "");
        ItemStack card = card(0);
        // Exiting without a trip is refused before the zero balance is even considered.
        assertEquals("No entry record for this card", tap(EXIT));
        tap(ENTRY);
        configure(EXIT, "A", "L1", false, "");
        // A failed tap-out keeps the trip, so the exit is reconfigured between taps to reach the
        // next check.
        assertEquals("You cannot exit at the station you entered", tap(EXIT));
        configure(EXIT, "Y", "L2", false, "");
        // No transfer link joins L1 and L2 in this test.
        assertEquals("No route between these lines", tap(EXIT));
        configure(EXIT, "B", "L1", false, "");
        // A balance of 0 cannot pay the two-station fare of 3.
        assertEquals("Balance too low, please recharge", tap(EXIT));
        configure(EXIT, "B", "L1", true, "South");
        editDirectory(groups -> groups.getFirst().stations().replaceAll(s -> s.name().equals("B")
                ? s.withPortals(List.of(new StationPortalEntry("South", true, false))) : s));
        assertEquals("This exit is closed", tap(EXIT));
        assertEquals(0, status(EXIT));

        // the trip was kept through every refusal
        configure(EXIT, "B", "L1", false, "");
        MetroCardItem.setBalance(card, 5);
        // A to B is 2 stations, so the fare is 3 and the balance goes from 5 to 2.
        assertEquals("Fare 3 for 2 stations", tap(EXIT));
        assertEquals(2, MetroCardItem.getBalance(card));
    }
}
