/*
 * Holds a named, optionally cyclic list of stops for a train, plus a progress index that points at
 * the next stop. It moves that index as stops are reached, reordered or removed. In non-cyclic
 * mode an index equal to the stop count marks the run as finished, while in cyclic mode the index
 * wraps. setProgressIndex normalizes the index for load, read, stepProgress and nextStop.
 * Schedules persist to NBT tags and sync over network buffers, and addStop and copy store copies
 * of stops.
 */
package com.example.examplemod.schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;

public class TrainSchedule {
    private String name = "";
    private String lineName = "";
    private final List<TrainScheduleStop> stops = new ArrayList<>();
    /**
     * Index of the next stop to visit, in 0..size-1, or equal to size when a non-cyclic schedule
     * has finished.
     */
    private int progressIndex = 0;
    private boolean cyclic = true;

    public String name() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name.trim();
    }

    public String lineName() {
        return this.lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName == null ? "" : lineName.trim();
    }

    /**
     * Read-only view of the list, but its elements are the stored instances, so membership and
     * order change only through addStop, removeStop and moveStop.
     */
    public List<TrainScheduleStop> stops() {
        return Collections.unmodifiableList(this.stops);
    }

    public int progressIndex() {
        return this.progressIndex;
    }

    /**
     * An empty list gives 0, a non-cyclic overshoot clamps to the finished sentinel size, and
     * anything else wraps modulo the size, e.g. with 3 stops 4 becomes 1.
     */
    public void setProgressIndex(int progressIndex) {
        if (this.stops.isEmpty()) {
            this.progressIndex = 0;
        } else if (!this.cyclic && progressIndex >= this.stops.size()) {
            this.progressIndex = this.stops.size();
        } else {
            int size = this.stops.size();
            int idx = progressIndex % size;
            // Java's % keeps the sign of the dividend, so -1 with 3 stops gives -1 and is shifted
            // to 2.
            if (idx < 0) {
                idx += size;
            }
            this.progressIndex = idx;
        }
    }

    public boolean cyclic() {
        return this.cyclic;
    }

    /**
     * Switching to cyclic turns a finished index (equal to size) back to the first stop, and
     * switching off only clamps an index past the end.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        if (cyclic && progressIndex >= stops.size() && !stops.isEmpty()) {
            progressIndex = 0;
        } else if (!cyclic && progressIndex > stops.size()) {
            progressIndex = stops.size();
        }
    }

    /**
     * An empty schedule is never finished, even when not cyclic.
     */
    public boolean isFinished() {
        return !this.cyclic && !this.stops.isEmpty() && this.progressIndex >= this.stops.size();
    }

    /**
     * Stores a copy, or a default stop for null, so later edits to the caller's object do not
     * reach the schedule.
     */
    public void addStop(TrainScheduleStop stop) {
        this.stops.add(stop == null ? new TrainScheduleStop() : stop.copy());
    }

    public void removeStop(int index) {
        if (index >= 0 && index < this.stops.size()) {
            this.stops.remove(index);
            if (this.stops.isEmpty()) {
                this.progressIndex = 0;
            } else if (this.progressIndex > this.stops.size()) {
                this.progressIndex = this.stops.size();
            } else if (this.progressIndex > index && this.progressIndex > 0) {
                // keep pointing at the same stop after an earlier one was removed
                --this.progressIndex;
            }
        }
    }

    /**
     * Swaps the stop at index with the one delta places away and ignores out-of-range positions;
     * progress follows whichever of the two stops it pointed at, e.g. progress 1 with moveStop(1,
     * 1) becomes 2, while a finished index stays the sentinel.
     */
    public void moveStop(int index, int delta) {
        int target = index + delta;
        if (index >= 0 && index < this.stops.size() && target >= 0 && target < this.stops.size()) {
            Collections.swap(this.stops, index, target);
            if (!this.isFinished()) {
                if (this.progressIndex == index) {
                    this.progressIndex = target;
                } else if (this.progressIndex == target) {
                    this.progressIndex = index;
                }
            }
        }
    }

    public String nextDestinationName() {
        TrainScheduleStop stop = this.nextStop();
        return stop == null ? "" : stop.stationName();
    }

    /**
     * Returns null when nothing is left to visit; an out-of-range index is normalized in place
     * first, so this getter can change progressIndex.
     */
    public TrainScheduleStop nextStop() {
        if (this.stops.isEmpty() || this.isFinished()) {
            return null;
        }
        if (this.progressIndex < 0 || this.progressIndex >= this.stops.size()) {
            this.setProgressIndex(this.progressIndex);
            if (this.isFinished() || this.progressIndex >= this.stops.size()) {
                return null;
            }
        }
        return this.stops.get(this.progressIndex);
    }

    public int nextDwellSeconds() {
        TrainScheduleStop stop = this.nextStop();
        return stop == null ? 0 : stop.dwellSeconds();
    }

    /**
     * Returns true only when progress lands on a stop: the last stop wraps to 0 in cyclic mode,
     * while non-cyclic mode sets the finished sentinel and returns false, as do empty or already
     * finished schedules.
     */
    public boolean advanceProgress() {
        if (this.stops.isEmpty()) {
            return false;
        }
        if (this.isFinished()) {
            return false;
        }
        int next = this.progressIndex + 1;
        if (next >= this.stops.size()) {
            if (this.cyclic) {
                this.progressIndex = 0;
                return true;
            }
            this.progressIndex = this.stops.size();
            return false;
        }
        this.progressIndex = next;
        return true;
    }

    /**
     * Goes through setProgressIndex, so it wraps in both directions, and stepping past the end of
     * a non-cyclic schedule finishes it.
     */
    public void stepProgress(int delta) {
        if (!this.stops.isEmpty()) {
            this.setProgressIndex(this.progressIndex + delta);
        }
    }

    /**
     * Deep copy: each stop is copied, so edits to the copy's stops leave this schedule unchanged.
     */
    public TrainSchedule copy() {
        TrainSchedule out = new TrainSchedule();
        out.name = this.name;
        out.lineName = this.lineName;
        out.progressIndex = this.progressIndex;
        out.cyclic = this.cyclic;
        for (TrainScheduleStop stop : this.stops) {
            out.stops.add(stop.copy());
        }
        return out;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("name", this.name);
        tag.putString("line", this.lineName);
        tag.putInt("progress", this.progressIndex);
        tag.putBoolean("cyclic", this.cyclic);
        ListTag list = new ListTag();
        for (TrainScheduleStop stop : this.stops) {
            list.add(stop.save());
        }
        tag.put("stops", list);
        return tag;
    }

    /**
     * Missing keys fall back to defaults (cyclic true, progress 0); progress is set last because
     * setProgressIndex depends on the loaded stops and the cyclic flag.
     */
    public static TrainSchedule load(CompoundTag tag) {
        TrainSchedule schedule = new TrainSchedule();
        if (tag == null) {
            return schedule;
        }
        schedule.name = tag.contains("name") ? tag.getString("name") : "";
        schedule.lineName = tag.getString("line");
        schedule.cyclic = !tag.contains("cyclic") || tag.getBoolean("cyclic");
        if (tag.contains("stops", Tag.TAG_LIST)) {
            ListTag list = tag.getList("stops", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); ++i) {
                schedule.stops.add(TrainScheduleStop.load(list.getCompound(i)));
            }
        }
        schedule.setProgressIndex(tag.contains("progress") ? tag.getInt("progress") : 0);
        return schedule;
    }

    /**
     * Field order must match read; names are written with a 64-character limit, which readUtf(64)
     * also enforces on the other side.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeUtf(this.name, 64);
        buf.writeUtf(this.lineName, 64);
        buf.writeVarInt(this.progressIndex);
        buf.writeBoolean(this.cyclic);
        buf.writeVarInt(this.stops.size());
        for (TrainScheduleStop stop : this.stops) {
            stop.write(buf);
        }
    }

    public static TrainSchedule read(FriendlyByteBuf buf) {
        TrainSchedule schedule = new TrainSchedule();
        schedule.name = buf.readUtf(64);
        schedule.lineName = buf.readUtf(64);
        schedule.progressIndex = buf.readVarInt();
        schedule.cyclic = buf.readBoolean();
        int count = buf.readVarInt();
        for (int i = 0; i < count; ++i) {
            schedule.stops.add(TrainScheduleStop.read(buf));
        }
        // The raw index is normalized only after cyclic and the stops are known, mirroring load.
        schedule.setProgressIndex(schedule.progressIndex);
        return schedule;
    }
}
