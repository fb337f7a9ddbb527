/*
 * Rail station record with an optional bound track, stored as a packed long and unpacked by
 * boundTrackPos through BlockPos.of.
 */
package com.example.examplemod.cloud;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

public record RailStationInfo(String stationName, String lineName, @Nullable Long boundTrack) {
    public RailStationInfo(String stationName, String lineName) {
        this(stationName, lineName, null);
    }

    @Nullable
    public BlockPos boundTrackPos() {
        // Null when no track is bound, as the two-argument constructor leaves it.
        return boundTrack == null ? null : BlockPos.of(boundTrack);
    }

    @Nullable
    public Long boundTrack() {
        return boundTrack;
    }
}
