/*
 * Drives the track seeker screen: one schedule slot, the 36 player inventory slots, and an IO mode
 * for each SeekerSide. The server constructor copies the face modes from the block entity and
 * moves any stored schedule out of the block into the slot, recording that it came from the block.
 * The client constructor reads the position and one mode ordinal per side from the buffer.
 * depositAndSave writes the slot and the modes back to the block and marks the menu deposited. If
 * the menu closes without that, removed puts a schedule that came from the block back into it, and
 * gives any other schedule to the player.
 */
package com.example.examplemod.menu;

import com.example.examplemod.ModBlocks;
import com.example.examplemod.ModMenus;
import com.example.examplemod.TrainScheduleItem;
import com.example.examplemod.block.FaceIoMode;
import com.example.examplemod.block.SeekerSide;
import com.example.examplemod.block.entity.TrackSeekerBlockEntity;
import com.example.examplemod.schedule.TrainSchedule;

import java.util.EnumMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Track Seeker GUI menu. Per-face IO config + schedule slot. */
public class TrackSeekerMenu extends AbstractContainerMenu {

    /**
     * Schedule slot pixel position, then the top-left corner of the 3x9 main inventory grid. The
     * hotbar row uses a fixed y of 150.
     */
    public static final int SCHEDULE_SLOT_X = 134;
    public static final int SCHEDULE_SLOT_Y = 20;
    public static final int INV_LEFT = 8;
    public static final int INV_TOP = 92;
    /**
     * Button id that clickMenuButton treats as "eject the schedule to the player".
     */
    public static final int BTN_CLEAR = 0;

    private final ContainerLevelAccess access;
    private final Container scheduleSlot = new SimpleContainer(1);
    private BlockPos seekerPos = BlockPos.ZERO;
    /**
     * The private constructor fills an entry for every side before either public constructor
     * overwrites them.
     */
    private final EnumMap<SeekerSide, FaceIoMode> faceModes = new EnumMap<>(SeekerSide.class);

    /**
     * Records where the slot's schedule came from, so removed knows whether to put it back into
     * the block.
     */
    private enum ScheduleSource { NONE, BLOCK }

    private ScheduleSource source = ScheduleSource.NONE;
    /**
     * Set by depositAndSave. Once it is true, removed leaves the slot alone because the block
     * already has its data.
     */
    private boolean deposited;

    /** Client-side constructor; reads position and face modes from the buffer. */
    public TrackSeekerMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        // With ContainerLevelAccess.NULL, the inherited stillValid check finds no position and
        // passes.
        this(containerId, playerInventory, ContainerLevelAccess.NULL);
        this.seekerPos = extraData.readBlockPos();
        for (SeekerSide side : SeekerSide.values()) {
            // One varint is read per side in SeekerSide.values() order. An ordinal outside the
            // FaceIoMode range, such as modes.length, falls back to NONE instead of throwing.
            int ord = extraData.readVarInt();
            FaceIoMode[] modes = FaceIoMode.values();
            faceModes.put(side, ord >= 0 && ord < modes.length ? modes[ord] : FaceIoMode.NONE);
        }
    }

    public TrackSeekerMenu(int containerId, Inventory playerInventory, TrackSeekerBlockEntity be) {
        this(containerId, playerInventory,
                ContainerLevelAccess.create(playerInventory.player.level(), be.getBlockPos()));
        this.seekerPos = be.getBlockPos();
        for (SeekerSide side : SeekerSide.values()) {
            faceModes.put(side, be.getFaceMode(side));
        }
        // This takes the schedule out of the block entity, so the block holds none while the menu
        // is open.
        loadFromBlock(be);
    }

    private TrackSeekerMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        super(ModMenus.TRACK_SEEKER.get(), containerId);
        this.access = access;
        for (SeekerSide side : SeekerSide.values()) {
            // Default mode for every side until a public constructor replaces it.
            faceModes.put(side, FaceIoMode.OUTPUT);
        }

        addSlot(new Slot(scheduleSlot, 0, SCHEDULE_SLOT_X, SCHEDULE_SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof TrainScheduleItem;
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });

        // Menu slots 1 to 27 map to player inventory indices 9 to 35, and slots 28 to 36 map to
        // hotbar indices 0 to 8. For example, row 1, column 2 becomes inventory index 2+9+9=20,
        // drawn at x 8+36=44 and y 92+18=110, and it is menu slot 12.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, col + row * 9 + 9, INV_LEFT + col * 18, INV_TOP + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, INV_LEFT + col * 18, 150));
        }
    }

    private void loadFromBlock(TrackSeekerBlockEntity be) {
        ItemStack stored = be.getScheduleStack();
        if (!stored.isEmpty()) {
            // A copy goes into the slot and the block is emptied, so the schedule sits in one
            // place only.
            scheduleSlot.setItem(0, stored.copy());
            be.setScheduleStack(ItemStack.EMPTY);
            source = ScheduleSource.BLOCK;
        }
    }

    public BlockPos getSeekerPos() {
        return seekerPos;
    }

    public FaceIoMode getFaceMode(SeekerSide side) {
        return faceModes.getOrDefault(side, FaceIoMode.NONE);
    }

    public ItemStack getScheduleStack() {
        return scheduleSlot.getItem(0);
    }

    /**
     * Each of these three schedule readers returns a neutral value ("" or false) when the slot is
     * empty or holds some other item.
     */
    public String lineFromSchedule() {
        ItemStack stack = scheduleSlot.getItem(0);
        return !stack.isEmpty() && stack.getItem() instanceof TrainScheduleItem
                ? TrainScheduleItem.getSchedule(stack).lineName() : "";
    }

    public String nextFromSchedule() {
        ItemStack stack = scheduleSlot.getItem(0);
        return !stack.isEmpty() && stack.getItem() instanceof TrainScheduleItem
                ? TrainScheduleItem.getSchedule(stack).nextDestinationName() : "";
    }

    public boolean scheduleFinished() {
        ItemStack stack = scheduleSlot.getItem(0);
        return !stack.isEmpty() && stack.getItem() instanceof TrainScheduleItem
                ? TrainScheduleItem.getSchedule(stack).isFinished() : false;
    }

    /**
     * The slot's own stack is handed to the block, and then the slot is cleared. An empty slot
     * clears the block's schedule and line name instead. Every side's mode is written, using NONE
     * for any side missing from the map.
     */
    public void depositAndSave(TrackSeekerBlockEntity be) {
        ItemStack stack = scheduleSlot.getItem(0);
        if (!stack.isEmpty() && stack.getItem() instanceof TrainScheduleItem) {
            TrainSchedule schedule = TrainScheduleItem.getSchedule(stack);
            be.setScheduleStack(stack);
            be.setLineName(schedule.lineName());
            scheduleSlot.setItem(0, ItemStack.EMPTY);
        } else {
            be.setScheduleStack(ItemStack.EMPTY);
            be.setLineName("");
        }
        for (SeekerSide side : SeekerSide.values()) {
            be.setFaceMode(side, faceModes.getOrDefault(side, FaceIoMode.NONE));
        }
        deposited = true;
        source = ScheduleSource.NONE;
    }

    @Override
    @SuppressWarnings("null")
    public boolean clickMenuButton(Player player, int id) {
        if (id == BTN_CLEAR) {
            // The client only acknowledges the click, and the server moves the stack.
            if (player.level().isClientSide) return true;
            ItemStack stack = scheduleSlot.getItem(0);
            if (!stack.isEmpty()) {
                scheduleSlot.setItem(0, ItemStack.EMPTY);
                // Clearing source keeps removed from treating the ejected schedule as one to
                // return to the block.
                source = ScheduleSource.NONE;
                // Inventory.add leaves whatever did not fit in the stack, and that rest is dropped
                // at the player.
                if (!player.getInventory().add(stack)) {
                    player.drop(stack, false);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * On shift-click, slot 0 moves into the player slots, searching from the end so the hotbar
     * fills first. A schedule in any player slot moves into slot 0. Any other item does not move,
     * and the method returns EMPTY.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return result;

        ItemStack stack = slot.getItem();
        result = stack.copy();

        if (index == 0) {
            if (!this.moveItemStackTo(stack, 1, this.slots.size(), true)) return ItemStack.EMPTY;
        } else if (stack.getItem() instanceof TrainScheduleItem) {
            if (!this.moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
        } else {
            return ItemStack.EMPTY;
        }

        // A slot that was fully emptied is cleared through setByPlayer, and a partly moved one is
        // only marked changed.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        // Fails once the block at the seeker position is no longer a track seeker or the player is
        // out of reach.
        return stillValid(access, player, ModBlocks.TRACK_SEEKER.get());
    }

    @SuppressWarnings("null")
    @Override
    public void removed(Player player) {
        super.removed(player);
        // Only the server moves items, and after depositAndSave the block already holds the
        // schedule.
        if (deposited) return;
        if (player.level().isClientSide) return;

        ItemStack stack = scheduleSlot.getItem(0);
        if (stack.isEmpty()) return;
        scheduleSlot.setItem(0, ItemStack.EMPTY);

        // A schedule taken from the block goes back into it; otherwise it returns to the player.
        if (source == ScheduleSource.BLOCK && Boolean.TRUE.equals(access.evaluate((level, pos) -> {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof TrackSeekerBlockEntity seekerBe) {
                seekerBe.setScheduleStack(stack);
                seekerBe.setLineName(TrainScheduleItem.getSchedule(stack).lineName());
                return true;
            }
            return false;
        }).orElse(false))) {
            return;
        }

        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
