/*
 * One station entry of a schedule: a trimmed station name and a dwell time in seconds clamped to
 * 0..7200, with NBT and network-buffer forms that both rebuild through the clamping constructor.
 */
package com.example.examplemod.schedule;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public class TrainScheduleStop {
    private String stationName = "";
    /**
     * Dwell of a stop made with the no-argument constructor.
     */
    private int dwellSeconds = 5;

    public TrainScheduleStop() {
    }

    public TrainScheduleStop(String stationName, int dwellSeconds) {
        this.stationName = stationName == null ? "" : stationName.trim();
        // Out-of-range values are clamped rather than rejected, e.g. -3 becomes 0 and 9000 becomes
        // 7200.
        this.dwellSeconds = Math.max(0, Math.min(7200, dwellSeconds));
    }

    public String stationName() {
        return this.stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName == null ? "" : stationName.trim();
    }

    public int dwellSeconds() {
        return this.dwellSeconds;
    }

    public void setDwellSeconds(int dwellSeconds) {
        this.dwellSeconds = Math.max(0, Math.min(7200, dwellSeconds));
    }

    public TrainScheduleStop copy() {
        return new TrainScheduleStop(this.stationName, this.dwellSeconds);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("station", this.stationName);
        tag.putInt("dwell", this.dwellSeconds);
        return tag;
    }

    public static TrainScheduleStop load(CompoundTag tag) {
        // Missing keys read as an empty name and 0 dwell from the tag getters, not as the
        // no-argument defaults.
        return new TrainScheduleStop(tag.getString("station"), tag.getInt("dwell"));
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUtf(this.stationName);
        buf.writeVarInt(this.dwellSeconds);
    }

    public static TrainScheduleStop read(FriendlyByteBuf buf) {
        return new TrainScheduleStop(buf.readUtf(), buf.readVarInt());
    }
}
