/*
 * Runs a registration terminal with a single card slot that accepts only metro card items, one at
 * a time. When the menu is built, it moves one card from the player's main hand, or else from the
 * offhand, into that slot. On close it hands back the cursor stack and the card, dropping them if
 * the inventory is full. No player inventory slots are added, so shift-click has nothing to move.
 */
package com.example.examplemod.menu;

import com.example.examplemod.MetroCardItem;
import com.example.examplemod.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class RegisterTerminalMenu extends AbstractContainerMenu {
    /**
     * Pixel position of the card slot inside the menu's GUI.
     */
    public static final int CARD_SLOT_X = 79;
    public static final int CARD_SLOT_Y = 104;

    private final Container cardSlot = new SimpleContainer(1);

    /**
     * Nothing is read from the buffer, so the client menu is built exactly like the server one,
     * including the takeCardFromHand step.
     */
    public RegisterTerminalMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, playerInventory);
    }

    public RegisterTerminalMenu(int containerId, Inventory playerInventory) {
        super(ModMenus.REGISTER_TERMINAL.get(), containerId);

        // The slot rejects anything that is not a MetroCardItem, and it holds at most one item
        // even if more are offered.
        addSlot(new Slot(cardSlot, 0, CARD_SLOT_X, CARD_SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof MetroCardItem;
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });

        takeCardFromHand(playerInventory.player);
    }

    /**
     * The main hand wins over the offhand, and the slot stays empty if neither holds a card.
     * split(1) removes one card from the held stack, so a stack of 3 leaves 2 in hand.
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

    public ItemStack getCardStack() {
        return cardSlot.getItem(0);
    }

    public void handleRegisterResult(String errorKey) {
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /**
     * Returns items so closing the terminal loses none of them: first the cursor stack, then the
     * card. Inventory.add leaves anything that did not fit in the stack, and that rest is dropped
     * at the player.
     */
    @Override
    public void removed(Player player) {
        super.removed(player);
        ItemStack cursorStack = getCarried();
        if (!cursorStack.isEmpty()) {
            if (!player.getInventory().add(cursorStack)) {
                player.drop(cursorStack, false);
            }
            // Clearing the carried stack and the slot after handing them out stops the same items
            // being returned again.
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
