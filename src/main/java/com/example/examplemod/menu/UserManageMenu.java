/*
 * Keeps the list of metro accounts for a user management screen, with a revision number that goes
 * up each time the list is replaced. The client reads the accounts from the buffer and starts at
 * revision 1. On the server, refreshFromCloud loads every account from the level's cloud data
 * through updateAccounts.
 */
package com.example.examplemod.menu;

import com.example.examplemod.ModMenus;
import com.example.examplemod.cloud.MetroAccount;
import com.example.examplemod.cloud.MetroCloudData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class UserManageMenu extends AbstractContainerMenu {
    private List<MetroAccount> accounts = new ArrayList<>();
    private int dataRevision = 0;

    public UserManageMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, playerInventory);
        this.accounts = MetroCloudData.readAccounts(extraData);
        // Set to 1 so the received data counts as one revision above the empty default of 0.
        this.dataRevision = 1;
    }

    public UserManageMenu(int containerId, Inventory playerInventory) {
        super(ModMenus.USER_MANAGE.get(), containerId);
    }

    /**
     * Returns the menu's own list rather than a copy.
     */
    public List<MetroAccount> getAccounts() {
        return accounts;
    }

    public int getDataRevision() {
        return dataRevision;
    }

    public void refreshFromCloud(Player player) {
        // Does nothing on the client, where the player is not a ServerPlayer.
        if (player instanceof ServerPlayer serverPlayer) {
            updateAccounts(MetroCloudData.get(serverPlayer.serverLevel()).getAllAccounts());
        }
    }

    public void updateAccounts(List<MetroAccount> accounts) {
        // The given list is copied, so later changes to the caller's list do not show here. Each
        // call raises the revision by exactly one.
        this.accounts = new ArrayList<>(accounts);
        dataRevision++;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
