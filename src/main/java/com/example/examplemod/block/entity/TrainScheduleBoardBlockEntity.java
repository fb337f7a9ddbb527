/*
 * Block entity that holds one editable TrainSchedule and stores it under the "schedule" compound
 * tag; setSchedule replaces it and marks the entity changed so it gets saved.
 */
package com.example.examplemod.block.entity;

import com.example.examplemod.ModBlockEntities;
import com.example.examplemod.schedule.TrainSchedule;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Train Schedule Board: keeps one preset schedule that players edit through the board's screen.
 */
public class TrainScheduleBoardBlockEntity extends BlockEntity {
    /**
     * Never null: it starts empty, and setSchedule and loadAdditional put in a new empty schedule
     * for null or missing data.
     */
    private TrainSchedule schedule = new TrainSchedule();

    public TrainScheduleBoardBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TRAIN_SCHEDULE_BOARD.get(), pos, state);
    }

    public TrainSchedule getSchedule() {
        // Returns the live object; edits made through it do not call setChanged here.
        return schedule;
    }

    public void setSchedule(TrainSchedule schedule) {
        this.schedule = schedule == null ? new TrainSchedule() : schedule;
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("schedule", schedule.save());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag with no compound "schedule" entry, or with one of another tag type, loads as an
        // empty schedule.
        schedule = tag.contains("schedule", Tag.TAG_COMPOUND)
                ? TrainSchedule.load(tag.getCompound("schedule"))
                : new TrainSchedule();
    }
}
