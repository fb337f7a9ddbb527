/*
 * Powers a station block while a track seeker is at or near its bound track position. Each server
 * tick, computeSeekerDetected first asks TrackSeekerPresence, then scans block entities in loaded
 * chunks within 96 blocks horizontally for seekers targeting that track. The raw result must hold
 * for SIGNAL_DELAY_TICKS ticks in a row before seekerDetected and the POWERED state turn on, and
 * it turns off on the first tick it fails. The binding also stores a target axis direction and a
 * normalized horizontal approach vector. getApproachTravel returns that vector, or recomputes it
 * from the track when none was stored.
 */
package com.example.examplemod.block.entity;

import com.example.examplemod.MetroRailStationBlock;
import com.example.examplemod.ModBlockEntities;
import com.example.examplemod.rail.SableCompat;
import com.example.examplemod.rail.StationApproachUtil;
import com.example.examplemod.rail.TrackSeekerPresence;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * 地铁轨道站台：绑定轨道 + 目标方向，检测入站 Seeker；多站点可各自绑定不同轨道格与方向。
 */
public class MetroRailStationBlockEntity extends BlockEntity {
    /**
     * Horizontal scan radius in blocks; stepping by 16 from -96 to 96 gives 13 by 13 chunk anchor
     * points.
     */
    private static final int SCAN_RANGE = 96;
    /** 检测到 Seeker 后需持续的 tick 数，之后才输出信号（防抖）。 */
    private static final int SIGNAL_DELAY_TICKS = 2;

    /**
     * Never null, because the setters turn null into an empty string and trim whitespace.
     */
    private String stationName = "";
    private String lineName = "";
    @Nullable
    private BlockPos boundTrack;
    /**
     * Defaults to positive; only meaningful when hasTargetDirection is true.
     */
    private boolean targetDirectionPositive = true;
    /** 旧存档/手绑时无方向。 */
    private boolean hasTargetDirection;
    /** 绑定时到站列车允许行驶方向的世界水平 XZ。 */
    private float approachX;
    /**
     * Paired with approachX. When both are near zero, getApproachTravel recomputes the direction
     * from the track.
     */
    private float approachZ;

    /**
     * The undebounced result of the current tick; seekerDetected is the debounced value that
     * drives POWERED.
     */
    private boolean rawSeekerDetected;
    private boolean seekerDetected;
    /**
     * Counts consecutive ticks with a raw detection and stops at SIGNAL_DELAY_TICKS.
     */
    private int signalDelayTicks;

    public MetroRailStationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.METRO_RAIL_STATION.get(), pos, state);
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName == null ? "" : stationName.trim();
        setChanged();
        sync();
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName == null ? "" : lineName.trim();
        setChanged();
        sync();
    }

    @Nullable
    public BlockPos getBoundTrack() {
        return boundTrack;
    }

    /**
     * This overload changes only the track and leaves the direction, its flag and the approach
     * vector untouched.
     */
    public void setBoundTrack(@Nullable BlockPos boundTrack) {
        this.boundTrack = boundTrack;
        setChanged();
        sync();
    }

    public void setBoundTrack(@Nullable BlockPos boundTrack, boolean targetDirectionPositive) {
        setBoundTrack(boundTrack, targetDirectionPositive, null);
    }

    public void setBoundTrack(@Nullable BlockPos boundTrack, boolean targetDirectionPositive, @Nullable Vec3 approachTravel) {
        this.boundTrack = boundTrack;
        this.targetDirectionPositive = targetDirectionPositive;
        // Any call through this overload marks the direction as known, even with a null track.
        this.hasTargetDirection = true;
        this.approachX = 0.0F;
        this.approachZ = 0.0F;
        // The squared-length threshold keeps a near-zero vector from being normalized. Y is
        // dropped first, so (3, 5, 4) becomes (0.6, 0, 0.8).
        if (approachTravel != null && approachTravel.lengthSqr() > 1.0E-8D) {
            Vec3 n = new Vec3(approachTravel.x, 0.0D, approachTravel.z).normalize();
            this.approachX = (float) n.x;
            this.approachZ = (float) n.z;
        } else if (level != null && boundTrack != null) {
            // Fallback when no vector was passed. Here the whole vector is normalized and only its
            // x and z are stored.
            Vec3 travel = StationApproachUtil.allowedTravel(level, boundTrack, targetDirectionPositive);
            if (travel != null && travel.lengthSqr() > 1.0E-8D) {
                Vec3 n = travel.normalize();
                this.approachX = (float) n.x;
                this.approachZ = (float) n.z;
            }
        }
        setChanged();
        sync();
    }

    @Nullable
    public Vec3 getApproachTravel() {
        if (!hasTargetDirection) {
            return null;
        }
        // The sum of absolute values tests whether a vector was stored, with a small tolerance for
        // float noise.
        if (Math.abs(approachX) + Math.abs(approachZ) > 1.0E-4F) {
            return new Vec3(approachX, 0.0D, approachZ);
        }
        // Null when no level or track is available to recompute from.
        return level != null && boundTrack != null
                ? StationApproachUtil.allowedTravel(level, boundTrack, targetDirectionPositive)
                : null;
    }

    public boolean isTargetDirectionPositive() {
        return targetDirectionPositive;
    }

    public boolean hasTargetDirection() {
        return hasTargetDirection;
    }

    public Direction.AxisDirection getTargetDirection() {
        return targetDirectionPositive ? Direction.AxisDirection.POSITIVE : Direction.AxisDirection.NEGATIVE;
    }

    public boolean isSeekerDetected() {
        return seekerDetected;
    }

    private void sync() {
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MetroRailStationBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        be.rawSeekerDetected = be.computeSeekerDetected(serverLevel);
        if (be.rawSeekerDetected) {
            // With a delay of 2: tick one detects and counts 1, so there is no signal yet; tick
            // two counts 2 and the signal turns on. Any tick without detection resets the count
            // and drops the signal at once.
            if (be.signalDelayTicks < SIGNAL_DELAY_TICKS) {
                be.signalDelayTicks++;
            }
        } else {
            be.signalDelayTicks = 0;
        }
        boolean wantSignal = be.rawSeekerDetected && be.signalDelayTicks >= SIGNAL_DELAY_TICKS;
        // The block state is compared as well, so a POWERED value that disagrees with the wanted
        // signal is corrected even when seekerDetected already matches.
        if (wantSignal != be.seekerDetected
                || state.getValue(MetroRailStationBlock.POWERED) != wantSignal) {
            be.seekerDetected = wantSignal;
            be.setChanged();
            BlockState next = state.setValue(MetroRailStationBlock.POWERED, wantSignal);
            // setBlock is called only when POWERED actually changes.
            if (state != next) {
                level.setBlock(pos, next, 3);
            }
            // This position and its six neighbours are updated, so blocks two steps away see the
            // signal change.
            level.updateNeighborsAt(pos, state.getBlock());
            for (Direction dir : Direction.values()) {
                level.updateNeighborsAt(pos.relative(dir), state.getBlock());
            }
        }
    }

    private boolean computeSeekerDetected(ServerLevel level) {
        if (boundTrack == null) {
            return false;
        }
        // 先查已知的 Seeker 到站/在位信息，否则扫描周边区块。
        if (TrackSeekerPresence.isArrivedAt(level, boundTrack)
                || TrackSeekerPresence.isPresentAt(level, boundTrack)) {
            return true;
        }

        BlockPos track = boundTrack;
        // The scan is centred on the position returned by SableCompat.worldBlockPos, not on
        // worldPosition.
        BlockPos selfWorld = SableCompat.worldBlockPos(this);
        int r = SCAN_RANGE;
        for (int dx = -r; dx <= r; dx += 16) {
            for (int dz = -r; dz <= r; dz += 16) {
                BlockPos chunkAnchor = selfWorld.offset(dx, 0, dz);
                // Chunks that are not loaded are skipped, so the scan does not load chunks.
                if (!level.hasChunkAt(chunkAnchor)) {
                    continue;
                }
                for (var be : level.getChunkAt(chunkAnchor).getBlockEntities().values()) {
                    if (!(be instanceof TrackSeekerBlockEntity seeker)) {
                        continue;
                    }
                    BlockPos target = seeker.getActiveTargetTrackRaw();
                    if (target == null) {
                        continue;
                    }
                    // Accepts a target equal to the bound track or less than 2 blocks from it.
                    if (!target.equals(track) && !target.closerThan(track, 2.0D)) {
                        continue;
                    }
                    // An arrived seeker counts at any distance; a navigating one counts only when
                    // not halted and within 2.5 on the track.
                    if (seeker.isArrived()) {
                        return true;
                    }
                    if (seeker.isNavigating()
                            && !seeker.isHalted()
                            && seeker.getTrackDistance() <= 2.5D) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("stationName", stationName);
        tag.putString("lineName", lineName);
        tag.putBoolean("seekerDetected", seekerDetected);
        tag.putBoolean("rawSeekerDetected", rawSeekerDetected);
        tag.putInt("signalDelayTicks", signalDelayTicks);
        tag.putBoolean("TargetDirection", targetDirectionPositive);
        tag.putBoolean("HasTargetDirection", hasTargetDirection);
        tag.putFloat("ApproachX", approachX);
        tag.putFloat("ApproachZ", approachZ);
        if (boundTrack != null) {
            // The key is left out when no track is bound, and loadAdditional reads its absence as
            // null.
            tag.putLong("boundTrack", boundTrack.asLong());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        stationName = tag.getString("stationName");
        lineName = tag.getString("lineName");
        seekerDetected = tag.getBoolean("seekerDetected");
        // For data without the raw or delay keys, raw mirrors seekerDetected and the delay
        // restarts at 0.
        rawSeekerDetected = tag.contains("rawSeekerDetected") ? tag.getBoolean("rawSeekerDetected") : seekerDetected;
        signalDelayTicks = tag.contains("signalDelayTicks") ? tag.getInt("signalDelayTicks") : 0;
        if (tag.contains("TargetDirection")) {
            targetDirectionPositive = tag.getBoolean("TargetDirection");
            // TargetDirection stored without HasTargetDirection counts as a known direction.
            hasTargetDirection = !tag.contains("HasTargetDirection") || tag.getBoolean("HasTargetDirection");
        } else {
            targetDirectionPositive = true;
            hasTargetDirection = false;
        }
        // Missing approach values load as 0, which makes getApproachTravel recompute from the
        // track.
        approachX = tag.contains("ApproachX") ? tag.getFloat("ApproachX") : 0.0F;
        approachZ = tag.contains("ApproachZ") ? tag.getFloat("ApproachZ") : 0.0F;
        if (tag.contains("boundTrack")) {
            boundTrack = BlockPos.of(tag.getLong("boundTrack"));
        } else {
            boundTrack = null;
        }
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }
}
