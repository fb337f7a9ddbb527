/*
 * Server and client menu for the recharge block, with one temporary card slot that is filled from
 * the player's hand on opening. The screen's four buttons send an index, which clickMenuButton
 * maps through CHARGE_AMOUNTS; it then checks the card and takes emeralds before crediting the
 * balance. The card is not kept in the block: when the menu closes it returns to the inventory or
 * is dropped.
 */
package com.example.examplemod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class RechargeMenu extends AbstractContainerMenu {
    /**
     * Indexed by button id 0 to 3. Each unit costs one emerald, so button 2 takes 50 emeralds and
     * adds 50 to the balance.
     */
    public static final int[] CHARGE_AMOUNTS = { 10, 20, 50, 100 };

    private final ContainerLevelAccess access;
    /**
     * One-slot container owned by this menu instance; removed() empties it when the menu closes.
     */
    private final Container cardSlot = new SimpleContainer(1);

    /**
     * Client-side constructor used by the menu type; it reads the block position the server wrote
     * when opening the menu.
     */
    public RechargeMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInventory, buf.readBlockPos());
    }

    public RechargeMenu(int containerId, Inventory playerInventory, BlockPos pos) {
        super(ModMenus.RECHARGE_MENU.get(), containerId);
        // Pairs the level with the block position so stillValid can check distance and block type.
        this.access = ContainerLevelAccess.create(playerInventory.player.level(), pos);

        // Metro card slot (79, 72 in gui-local coordinates)
        this.addSlot(new Slot(cardSlot, 0, 79, 72) {
            // Only metro cards may be placed in the slot, and only one at a time.
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof MetroCardItem;
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });

        // Attempt to auto-pull metro card from hand
        takeCardFromHand(playerInventory.player);
    }

    /**
     * Prefers the main hand over the off hand and splits off one card, so a held stack loses one
     * item. It runs in the constructor on both sides, and the slot is empty at that point because
     * the container was just created.
     */
    private void takeCardFromHand(Player player) {
        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();
        if (main.getItem() instanceof MetroCardItem) {
            cardSlot.setItem(0, main.split(1));
        } else if (off.getItem() instanceof MetroCardItem) {
            cardSlot.setItem(0, off.split(1));
        }
    }

    /**
     * Returns 0 when no card is present; the screen calls this every frame to draw the balance.
     */
    public int getCardBalance() {
        ItemStack card = cardSlot.getItem(0);
        return card.isEmpty() ? 0 : MetroCardItem.getBalance(card);
    }

    /**
     * Credits the amount as given, with no payment or registration check; clickMenuButton does
     * those checks first. broadcastChanges sends the changed card to the client so the shown
     * balance updates.
     */
    public void chargeCard(int amount) {
        ItemStack card = cardSlot.getItem(0);
        if (!card.isEmpty() && card.getItem() instanceof MetroCardItem) {
            MetroCardItem.addBalance(card, amount);
            cardSlot.setChanged();
            broadcastChanges();
        }
    }

    /**
     * Counts emeralds across the whole inventory first, so nothing is removed unless there are
     * enough. It then shrinks stacks in slot order until the amount is paid. Example: amount 50
     * with stacks of 30 and 64 takes all 30, then 20 from the second stack, leaving 44. Zero or
     * negative amounts succeed without taking anything.
     */
    private static boolean tryTakeEmeralds(Player player, int amount) {
        if (amount <= 0)
            return true;
        if (player.getInventory().countItem(Items.EMERALD) < amount)
            return false;
        int remaining = amount;
        for (int i = 0; i < player.getInventory().getContainerSize() && remaining > 0; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(Items.EMERALD)) {
                int take = Math.min(remaining, stack.getCount());
                stack.shrink(take);
                remaining -= take;
            }
        }
        return remaining == 0;
    }

    /**
     * Runs on the server when the client reports a button click; on the client it returns false
     * and changes nothing. Checks run in order: valid index, card present, card registered, enough
     * emeralds. A failed check therefore never takes emeralds or changes the balance, and each
     * failure shows a message on the action bar.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (player.level().isClientSide())
            return false;
        if (id < 0 || id >= CHARGE_AMOUNTS.length)
            return false;

        ItemStack card = cardSlot.getItem(0);
        if (card.isEmpty() || !(card.getItem() instanceof MetroCardItem)) {
            player.displayClientMessage(Component.translatable("message.metrocard.recharge.no_card"), true);
            return false;
        }
        if (!MetroCardItem.isRegistered(card)) {
            player.displayClientMessage(Component.translatable("message.metrocard.recharge.unregistered"), true);
            return false;
        }

        int amount = CHARGE_AMOUNTS[id];
        if (!tryTakeEmeralds(player, amount)) {
            player.displayClientMessage(Component.translatable("message.metrocard.recharge.need_emeralds", amount),
                    true);
            return false;
        }

        chargeCard(amount);
        // The amount fills two placeholders of the success message.
        player.displayClientMessage(Component.translatable("message.metrocard.recharge.ok", amount, amount), true);
        return true;
    }

    /**
     * Shift-clicking does nothing in this menu, because returning EMPTY ends the move.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    /**
     * Closes the menu when the player is too far away or the block at the position is no longer
     * the recharge block.
     */
    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.RECHARGE_BLOCK.get());
    }

    /**
     * Returns both the cursor stack and the slotted card to the player's inventory, dropping
     * either one in the world if the inventory is full. It then clears both so they cannot be
     * handed back twice.
     */
    @Override
    public void removed(Player player) {
        super.removed(player);
        ItemStack cursorStack = getCarried();
        if (!cursorStack.isEmpty()) {
            if (!player.getInventory().add(cursorStack)) {
                player.drop(cursorStack, false);
            }
            setCarried(ItemStack.EMPTY);
        }
        ItemStack cardItem = cardSlot.getItem(0);
        if (!cardItem.isEmpty()) {
            if (!player.getInventory().add(cardItem)) {
                player.drop(cardItem, false);
            }
            cardSlot.setItem(0, ItemStack.EMPTY);
        }
    }
}
