/*
 * Keeps an in-memory, server-side registry of Seekers that are navigating toward or have arrived
 * at a target track. There is one snapshot per dimension and seeker position. Seekers call publish
 * to refresh their snapshot and clear to drop it. isArrivedAt and isPresentAt scan the snapshots
 * for ones in the same dimension whose target lies within 2 blocks of a bound track. Snapshots
 * older than 40 game ticks are evicted, but only while a query is scanning.
 */
package com.example.examplemod.rail;

import com.example.examplemod.block.entity.TrackSeekerBlockEntity;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Tracks Seekers that are currently on — or arriving at — a bound station track.
 */
public final class TrackSeekerPresence {

    /**
     * Keys take the form "dimension|packed position", so a newer publish from the same Seeker
     * replaces its old snapshot. A ConcurrentHashMap lets publishing and scanning happen from
     * different threads.
     */
    private static final Map<String, Entry> BY_SEEKER = new ConcurrentHashMap<>();
    /**
     * 40 ticks is two seconds at Minecraft's normal 20 ticks per second.
     */
    private static final int STALE_TICKS = 40;

    private TrackSeekerPresence() {
    }

    public static void publish(TrackSeekerBlockEntity seeker) {
        if (!(seeker.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }
        BlockPos target = seeker.getActiveTargetTrackRaw();
        // A Seeker with no target, or one that is neither navigating nor arrived, has its snapshot
        // removed instead of stored.
        if (target == null || (!seeker.isNavigating() && !seeker.isArrived())) {
            clear(seeker);
            return;
        }
        String key = key(serverLevel.dimension(), seeker.getBlockPos());
        // active excludes halted Seekers. gameTime stamps the snapshot so queries can judge its
        // age.
        BY_SEEKER.put(
                key,
                new Entry(
                        serverLevel.dimension(),
                        seeker.getBlockPos().immutable(),
                        target.immutable(),
                        seeker.isArrived(),
                        seeker.isNavigating() && !seeker.isHalted(),
                        seeker.getTrackDistance(),
                        serverLevel.getGameTime()
                )
        );
    }

    public static void clear(TrackSeekerBlockEntity seeker) {
        // On a client-side level this does nothing.
        if (!(seeker.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }
        BY_SEEKER.remove(key(serverLevel.dimension(), seeker.getBlockPos()));
    }

    /** True when a Seeker has arrived at or next to this bound track. */
    public static boolean isArrivedAt(ServerLevel level, BlockPos boundTrack) {
        return match(level, boundTrack, true);
    }

    /** True when a Seeker has arrived, or is actively moving within 2.5 blocks, at or next to this bound track. */
    public static boolean isPresentAt(ServerLevel level, BlockPos boundTrack) {
        return match(level, boundTrack, false);
    }

    /**
     * Each scan also removes stale snapshots as it goes. Example: a snapshot published at tick 100
     * is kept at tick 140 and removed at tick 141. A scan that returns early skips the rest of the
     * eviction.
     */
    private static boolean match(ServerLevel level, BlockPos boundTrack, boolean arrivedOnly) {
        if (boundTrack == null) {
            return false;
        }
        long now = level.getGameTime();
        Iterator<Map.Entry<String, Entry>> it = BY_SEEKER.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Entry> mapEntry = it.next();
            Entry e = mapEntry.getValue();
            if (now - e.gameTime() > STALE_TICKS) {
                it.remove();
                continue;
            }
            if (!sameWorld(level.dimension(), e.dimension()) || !trackMatches(boundTrack, e.targetTrack())) {
                continue;
            }
            if (arrivedOnly) {
                if (e.arrived()) {
                    return true;
                }
                continue;
            }
            // A Seeker that has not arrived counts only if it is moving and at most 2.5
            // track-distance units away.
            if (e.arrived() || (e.active() && e.trackDistance() <= 2.5D)) {
                return true;
            }
        }
        return false;
    }

    private static boolean trackMatches(BlockPos bound, BlockPos target) {
        // closerThan 2.0 means squared distance below 4. Face, edge and corner neighbours match,
        // but a track two blocks away in a straight line does not.
        return bound.equals(target) || bound.closerThan(target, 2.0D);
    }

    private static boolean sameWorld(ResourceKey<Level> a, ResourceKey<Level> b) {
        // A null dimension never matches.
        return a != null && a.equals(b);
    }

    private static String key(ResourceKey<Level> dim, BlockPos pos) {
        return dim.location() + "|" + pos.asLong();
    }

    /**
     * Immutable snapshot of one Seeker's state at publish time.
     */
    private record Entry(
            ResourceKey<Level> dimension,
            BlockPos seekerPos,
            BlockPos targetTrack,
            boolean arrived,
            boolean active,
            double trackDistance,
            long gameTime
    ) {
    }
}
