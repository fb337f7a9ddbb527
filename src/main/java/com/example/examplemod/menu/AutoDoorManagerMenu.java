/*
 * Slot-less container menu for the auto door manager. It carries the manager's position and a list
 * of bound door positions for a screen to show. The server-side constructor copies both from the
 * block entity and ties validity to that block's position. The client-side constructor reads them
 * from the open-menu buffer as a block position, then a var-int count, then that many door
 * positions, so the server must write them in that same order. removeLocal changes only this
 * menu's own list.
 */
package com.example.examplemod.menu;

import com.example.examplemod.ModBlocks;
import com.example.examplemod.ModMenus;
import com.example.examplemod.block.entity.AutoDoorManagerBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

public class AutoDoorManagerMenu extends AbstractContainerMenu {
    /**
     * Stays at ZERO until one of the public constructors assigns the real position.
     */
    private BlockPos managerPos = BlockPos.ZERO;
    private final List<BlockPos> doors = new ArrayList<>();
    private final ContainerLevelAccess access;

    public AutoDoorManagerMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        // The client has no level access, so it gets NULL; stillValid then falls back to its
        // default of true on the client.
        this(containerId, playerInventory, ContainerLevelAccess.NULL);
        this.managerPos = extraData.readBlockPos();
        int count = extraData.readVarInt();
        for (int i = 0; i < count; i++) {
            doors.add(extraData.readBlockPos());
        }
    }

    public AutoDoorManagerMenu(int containerId, Inventory playerInventory, AutoDoorManagerBlockEntity be) {
        // Server side: the access is tied to the player's level and the block entity's position,
        // which stillValid checks against.
        this(containerId, playerInventory, ContainerLevelAccess.create(playerInventory.player.level(), be.getBlockPos()));
        this.managerPos = be.getBlockPos();
        this.doors.addAll(be.getBoundDoors());
    }

    private AutoDoorManagerMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        super(ModMenus.AUTO_DOOR_MANAGER.get(), containerId);
        this.access = access;
    }

    public BlockPos getManagerPos() { return managerPos; }
    /**
     * Returns the live list, so changes made through it change the menu's state.
     */
    public List<BlockPos> getDoors() { return doors; }

    public void removeLocal(int index) {
        // An out-of-range index is ignored rather than thrown. This removes the door only from
        // this menu's copy.
        if (index >= 0 && index < doors.size()) doors.remove(index);
    }

    /**
     * There are no slots, so shift-clicking moves nothing and returns an empty stack.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override
    public boolean stillValid(Player player) {
        // On the server this stays valid only while the block at the manager position is still an
        // auto door manager and the player remains within reach of it.
        return stillValid(access, player, ModBlocks.AUTO_DOOR_MANAGER.get());
    }
}
