/*
 * Finds the track positions that named station block entities have bound, by reading block
 * entities in loaded chunks. It also answers whether a given track, or a column beneath a point,
 * holds such a track. hasRegisteredTrackBelow probes downward with CompatibleTracks and then
 * isBoundRegisteredTrack, which rescans the stations around each candidate.
 * collectBoundTracksForPathfinding widens the same scan in 32-block steps.
 */
package com.example.examplemod.rail;

import com.example.examplemod.block.entity.MetroRailStationBlockEntity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

public final class RegisteredStationTracks {

    /** Block radius searched when checking whether a track is bound to a station. */
    private static final int STATION_SEARCH_RADIUS = 16;

    private RegisteredStationTracks() {
    }

    public static boolean hasRegisteredTrackBelow(Level level, BlockPos samplePos, int maxDepth) {
        if (level == null || samplePos == null) {
            return false;
        }
        // dy starts at 1, so the sample position itself is never tested, and a maxDepth below 1
        // yields false.
        for (int dy = 1; dy <= maxDepth; dy++) {
            BlockPos trackPos = samplePos.below(dy);
            if (CompatibleTracks.isCompatibleTrack(level.getBlockState(trackPos))
                    && isBoundRegisteredTrack(level, trackPos)) {
                return true;
            }
        }
        return false;
    }

    /** Track directly beneath {@code samplePos}, within {@code maxDepth} blocks. */
    public static boolean isTrackBelow(BlockPos samplePos, BlockPos track, int maxDepth) {
        if (samplePos == null || track == null || maxDepth < 1) {
            return false;
        }
        if (track.getX() != samplePos.getX() || track.getZ() != samplePos.getZ()) {
            return false;
        }
        int dy = samplePos.getY() - track.getY();
        return dy >= 1 && dy <= maxDepth;
    }

    public static boolean isBoundRegisteredTrack(Level level, BlockPos trackPos) {
        // The scan is centred on the track itself, so a distance of 0 passes the filter; the track
        // counts when a named station bound to it sits in a chunk overlapping the 16-block square.
        return collectBoundTracksNear(level, trackPos, STATION_SEARCH_RADIUS).contains(trackPos);
    }

    /**
     * All registered station tracks in loaded chunks around {@code center} (server or client),
     * taken from the bound track of each named station block entity.
     */
    public static Set<BlockPos> collectBoundTracksNear(Level level, BlockPos center, int radius) {
        if (level == null || center == null) {
            return Set.of();
        }
        // Shifting right by 4 turns block coordinates into chunk coordinates, flooring negatives
        // too; centre x 11 with radius 16 spans x from -5 to 27, which is chunks -1 to 1.
        int minChunkX = (center.getX() - radius) >> 4;
        int maxChunkX = (center.getX() + radius) >> 4;
        int minChunkZ = (center.getZ() - radius) >> 4;
        int maxChunkZ = (center.getZ() + radius) >> 4;

        Set<BlockPos> out = new HashSet<>();
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                // Unloaded chunks are skipped rather than loaded, so the result depends on what is
                // currently loaded.
                if (!level.hasChunk(cx, cz)) {
                    continue;
                }
                LevelChunk chunk = level.getChunk(cx, cz);
                for (BlockEntity be : chunk.getBlockEntities().values()) {
                    if (be instanceof MetroRailStationBlockEntity station) {
                        BlockPos bound = station.getBoundTrack();
                        // Stations with no bound track, or with a null or blank name, are left
                        // out. The bound track must also lie within a Manhattan distance of twice
                        // the radius from center, which is 32 for radius 16.
                        if (bound != null
                                && station.getStationName() != null
                                && !station.getStationName().isBlank()
                                && bound.distManhattan(center) <= radius * 2) {
                            // Stored as an immutable copy so set entries cannot change after
                            // insertion.
                            out.add(bound.immutable());
                        }
                    }
                }
            }
        }
        return out;
    }

    /**
     * Returns only {@code preferred} when given; otherwise widens the scan in steps of 32 blocks
     * up to {@code maxRadius} until a bound track is found.
     */
    public static Set<BlockPos> collectBoundTracksForPathfinding(Level level, BlockPos stationPos,
                                                                 @Nullable BlockPos preferred,
                                                                 int maxRadius) {
        // A preferred track short-circuits the scan without checking the level or whether any
        // station binds it.
        if (preferred != null) {
            return Set.of(preferred.immutable());
        }
        if (level == null || stationPos == null) {
            return Set.of();
        }
        Set<BlockPos> found = new HashSet<>();
        // Radii 32, 64 and so on up to maxRadius are tried, and the first non-empty result is
        // returned; a maxRadius below 32 scans nothing and yields an empty set.
        for (int r = 32; r <= maxRadius; r += 32) {
            found.addAll(collectBoundTracksNear(level, stationPos, r));
            if (!found.isEmpty()) {
                return found;
            }
        }
        return found.isEmpty() ? Collections.emptySet() : found;
    }
}
