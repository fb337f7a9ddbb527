/*
 * Sets the detector's POWERED state while a registered station track is found below the sampled
 * position, with a short debounce before switching on. Scans run every CHECK_INTERVAL ticks and
 * store their result in rawDetected. Every tick then updates the delay counter and, when the
 * wanted signal differs from the block state, writes the state and notifies neighbours.
 */
package com.example.examplemod.block.entity;

import com.example.examplemod.ModBlockEntities;
import com.example.examplemod.RegisteredTrackDetectorBlock;
import com.example.examplemod.rail.RegisteredStationTracks;
import com.example.examplemod.rail.SableCompat;
import com.example.examplemod.rail.TrackRouteScanner;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Powers the detector block while a registered station track lies below it.
 */
public class RegisteredTrackDetectorBlockEntity extends BlockEntity {

    /** Ticks between scans for the track below. */
    private static final int CHECK_INTERVAL = 2;
    /** Ticks a detection must persist before the signal is emitted. */
    private static final int SIGNAL_DELAY_TICKS = 2;

    private int tickCounter;
    /**
     * Result of the last scan; it is kept between scans, so the delay logic runs on every tick.
     */
    private boolean rawDetected;
    private int signalDelayTicks;

    public RegisteredTrackDetectorBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.REGISTERED_TRACK_DETECTOR.get(), pos, blockState);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  RegisteredTrackDetectorBlockEntity be) {
        if (++be.tickCounter >= CHECK_INTERVAL) {
            be.tickCounter = 0;
            SableCompat.TrackSample sample = SableCompat.trackSample(be);
            // The track level is resolved from the sample's own level when it has one, otherwise
            // from the block's world position. The scan position is the sample's position either
            // way.
            Level trackLevel = sample.level() != null
                    ? TrackRouteScanner.resolveTrackLevel(sample.level(), sample.blockPos())
                    : TrackRouteScanner.resolveTrackLevel(level, SableCompat.worldBlockPos(be));
            BlockPos trackScanPos = sample.blockPos();
            boolean detectedNow = RegisteredStationTracks.hasRegisteredTrackBelow(trackLevel, trackScanPos, 5);
            // Second check: the nearest track found below also counts when it is a bound
            // registered track.
            if (!detectedNow && TrackRouteScanner.findTrackBelow(trackLevel, trackScanPos) != null) {
                BlockPos trackBelow = TrackRouteScanner.findTrackBelow(trackLevel, trackScanPos);
                if (trackBelow != null && RegisteredStationTracks.isBoundRegisteredTrack(trackLevel, trackBelow)) {
                    detectedNow = true;
                }
            }
            be.rawDetected = detectedNow;
        }

        // Example: a scan sets rawDetected and the counter reaches 1 that tick and 2 the next, so
        // power comes on one tick after the scan. A failed scan resets the counter and drops power
        // at once.
        if (be.rawDetected) {
            if (be.signalDelayTicks < SIGNAL_DELAY_TICKS) {
                be.signalDelayTicks++;
            }
        } else {
            be.signalDelayTicks = 0;
        }
        boolean wantSignal = be.rawDetected && be.signalDelayTicks >= SIGNAL_DELAY_TICKS;

        if (state.getValue(RegisteredTrackDetectorBlock.POWERED) != wantSignal) {
            level.setBlock(pos, state.setValue(RegisteredTrackDetectorBlock.POWERED, wantSignal), 3);
            level.updateNeighborsAt(pos, state.getBlock());
            // Neighbours of each adjacent position are updated too, so blocks two steps away also
            // see the change.
            for (Direction dir : Direction.values()) {
                level.updateNeighborsAt(pos.relative(dir), state.getBlock());
            }
        }
    }
}
