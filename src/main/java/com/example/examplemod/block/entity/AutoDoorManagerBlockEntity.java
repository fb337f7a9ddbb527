/*
 * Keeps a list of bound platform screen door positions and, on the server, opens or closes each of
 * them when the redstone signal reaching this block switches on or off. The list changes only
 * through bindDoor, unbindDoor and unbindAt, and each of them marks the entity dirty and sends a
 * block update, so clients receive the new list through getUpdateTag. lastPowered is saved along
 * with the list, so a world that reloads with the same signal does not toggle the doors again.
 */
package com.example.examplemod.block.entity;

import com.example.examplemod.ModBlockEntities;
import com.example.examplemod.block.PlatformScreenDoorBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 自动门管理器（干簧管）：
 * - 可绑定多扇站台门（保存门的主格坐标）。
 * - 干簧管通电时控制所有已绑定门开启；断电时关闭。
 * - 只在通电状态变化时动作，玩家直接用手开关门不会被立即覆盖。
 */
public class AutoDoorManagerBlockEntity extends BlockEntity {

    /**
     * Order is kept because unbindAt removes by index; bindDoor rejects duplicates and stores
     * immutable copies.
     */
    private final List<BlockPos> boundDoors = new ArrayList<>();
    /**
     * The signal seen on the previous tick. It starts false, so a manager that is already powered
     * on its first tick opens every bound door.
     */
    private boolean lastPowered;

    public AutoDoorManagerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.AUTO_DOOR_MANAGER.get(), pos, state);
    }

    public List<BlockPos> getBoundDoors() {
        // A read-only view, so callers must use the bind methods, which also save and sync.
        return Collections.unmodifiableList(boundDoors);
    }

    /**
     * Returns false for null or an already bound position; the duplicate check is a linear scan of
     * the list.
     */
    public boolean bindDoor(BlockPos doorMaster) {
        if (doorMaster == null) return false;
        for (var existing : boundDoors) {
            if (existing.equals(doorMaster)) return false;
        }
        // The position is copied with immutable() so a mutable position that the caller reuses
        // cannot change the stored entry.
        boundDoors.add(doorMaster.immutable());
        setChanged();
        sync();
        return true;
    }

    public boolean unbindDoor(BlockPos doorMaster) {
        // Removes every equal entry. A null argument matches nothing and returns false without a
        // sync.
        boolean removed = boundDoors.removeIf(p -> p.equals(doorMaster));
        if (removed) {
            setChanged();
            sync();
        }
        return removed;
    }

    public void unbindAt(int index) {
        // An out-of-range index is ignored silently.
        if (index < 0 || index >= boundDoors.size()) return;
        boundDoors.remove(index);
        setChanged();
        sync();
    }

    private void sync() {
        if (level != null && !level.isClientSide) {
            // Flag 3 notifies neighbours and sends the change to clients, which then request
            // getUpdatePacket.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AutoDoorManagerBlockEntity be) {
        if (!(level instanceof ServerLevel)) return;
        boolean powered = level.hasNeighborSignal(pos);
        // Acts only on a change of signal, so a door opened or closed by hand stays that way until
        // the next change.
        if (powered != be.lastPowered) {
            be.lastPowered = powered;
            be.setChanged();
            // 拷贝一份列表避免遍历时被修改
            for (BlockPos doorPos : new ArrayList<>(be.boundDoors)) {
                BlockState doorState = level.getBlockState(doorPos);
                // Positions that no longer hold a platform door are skipped but stay bound.
                if (doorState.getBlock() instanceof PlatformScreenDoorBlock) {
                    PlatformScreenDoorBlock.setOpen(level, doorPos, doorState, powered);
                }
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        for (BlockPos door : boundDoors) {
            // asLong packs the position into a single long, and loadAdditional reverses it with
            // BlockPos.of.
            list.add(LongTag.valueOf(door.asLong()));
        }
        tag.put("doors", list);
        tag.putBoolean("lastPowered", lastPowered);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        boundDoors.clear();
        if (tag.contains("doors", Tag.TAG_LIST)) {
            // getList asked for TAG_LONG yields an empty list when the stored elements have
            // another type, so wrong data loads as no doors.
            for (Tag entry : tag.getList("doors", Tag.TAG_LONG)) {
                if (entry instanceof LongTag longTag) {
                    boundDoors.add(BlockPos.of(longTag.getAsLong()));
                }
            }
        }
        // A missing key reads as false.
        lastPowered = tag.getBoolean("lastPowered");
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients get the full saved data, including the door list.
        return saveWithoutMetadata(registries);
    }
}
