/*
 * Decides whether a block state is a rail track added by other mods, and scans the world around a
 * position for such tracks. isCompatibleTrack tries block tags first, then the names in the
 * block's class hierarchy, then the registry id's namespace and path. Every search method below
 * calls it on each position it visits. findNearbyTracks returns positions sorted by distance and
 * capped at 48, and findNearestTrack reuses that list. findTrackInFront walks a box ahead of a
 * facing, and describeTrack formats a registry id and coordinates for display.
 */
package com.example.examplemod.rail;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class CompatibleTracks {

    /**
     * Namespaces whose blocks may count as track on their registry path alone.
     */
    private static final Set<String> TRACK_NAMESPACES = Set.of("create", "railway", "railways");
    private static final TagKey<Block> CREATE_TRACKS =
            TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("create", "tracks"));
    private static final TagKey<Block> RAILWAY_TRACKS =
            TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("railway", "tracks"));
    private static final TagKey<Block> RAILWAYS_TRACKS =
            TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("railways", "tracks"));

    /**
     * A path containing any of these is rejected even in a track namespace; for example,
     * track_signal contains signal and is refused.
     */
    private static final Set<String> EXCLUDED_PATH_FRAGMENTS = Set.of(
            "signal", "observer", "station", "portal", "bogey", "carriage", "controls",
            "schedule", "fake_track", "incomplete", "semaphore", "buffer"
    );

    private CompatibleTracks() {
    }

    public static boolean isCompatibleTrack(BlockState state) {
        if (state.isAir()) {
            return false;
        }
        if (state.is(CREATE_TRACKS) || state.is(RAILWAY_TRACKS) || state.is(RAILWAYS_TRACKS)) {
            return true;
        }
        // Untagged tracks: match by class/interface name or registry path.
        if (implementsCreateTrackApi(state.getBlock())) {
            return true;
        }
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // Blocks with no registry key, or outside the three namespaces, never reach the path
        // check.
        if (id == null || !TRACK_NAMESPACES.contains(id.getNamespace())) {
            return false;
        }
        String path = id.getPath().toLowerCase(Locale.ROOT);
        for (String fragment : EXCLUDED_PATH_FRAGMENTS) {
            if (path.contains(fragment)) {
                return false;
            }
        }
        // track must appear as a whole underscore-separated word: track, track_x, x_track and
        // x_track_y match, while racetrack is rejected because it has no underscore before track.
        return path.equals("track")
                || path.startsWith("track_")
                || path.endsWith("_track")
                || path.contains("_track_");
    }

    private static boolean implementsCreateTrackApi(Block block) {
        Class<?> clazz = block.getClass();
        // Walks from the block's own class up to, but not including, Object, checking each class
        // name and the interfaces that class declares directly.
        while (clazz != null && clazz != Object.class) {
            String name = clazz.getName();
            // A class whose name contains FakeTrack, met before any match, rejects the block even
            // if a superclass further up is a TrackBlock.
            if (name.contains("FakeTrack")) {
                return false;
            }
            if (name.endsWith(".TrackBlock") || name.endsWith("$TrackBlock")) {
                return true;
            }
            for (Class<?> iface : clazz.getInterfaces()) {
                String in = iface.getName();
                if (in.endsWith(".ITrackBlock") || in.contains(".track.ITrackBlock")) {
                    return true;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }

    public static List<BlockPos> findNearbyTracks(Level level, BlockPos center, int radius) {
        List<BlockPos> out = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int x = -radius; x <= radius; x++) {
            // Height is fixed at three blocks above and below center whatever the radius, so a
            // radius of 2 scans 5 by 7 by 5, or 175 positions.
            for (int y = -3; y <= 3; y++) {
                for (int z = -radius; z <= radius; z++) {
                    mutable.set(center.getX() + x, center.getY() + y, center.getZ() + z);
                    if (isCompatibleTrack(level.getBlockState(mutable))) {
                        long key = mutable.asLong();
                        if (seen.add(key)) {
                            // mutable is reused for every position, so an immutable copy must be
                            // stored.
                            out.add(mutable.immutable());
                        }
                    }
                }
            }
        }
        // Sorting by squared distance puts the nearest first, which findNearestTrack relies on.
        out.sort(Comparator.comparingDouble(pos -> pos.distSqr(center)));
        // Only the 48 nearest positions are kept, copied out of the subList view.
        if (out.size() > 48) {
            return new ArrayList<>(out.subList(0, 48));
        }
        return out;
    }

    @Nullable
    public static BlockPos findTrackInFront(Level level, BlockPos pos, Direction facing) {
        // Distance is the outer loop, so the first hit is the nearest step ahead; for example, a
        // track 1 block ahead and 2 blocks up wins over one 2 blocks ahead at the same height.
        for (int dist = 1; dist <= 5; dist++) {
            for (int y = -2; y <= 2; y++) {
                for (int lateral = -2; lateral <= 2; lateral++) {
                    // lateral steps along the clockwise side of facing, and negative values go to
                    // the other side, covering a 5 by 5 cross section at each of 5 steps.
                    BlockPos check = pos.relative(facing, dist)
                            .above(y)
                            .relative(facing.getClockWise(), lateral);
                    if (isCompatibleTrack(level.getBlockState(check))) {
                        return check;
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    public static BlockPos findNearestTrack(Level level, BlockPos center, int radius) {
        List<BlockPos> tracks = findNearbyTracks(level, center, radius);
        return tracks.isEmpty() ? null : tracks.getFirst();
    }

    public static String describeTrack(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // A block with no registry key is named by its simple class name instead.
        String name = id != null ? id.toString() : state.getBlock().getClass().getSimpleName();
        return name + " @ " + pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }
}
