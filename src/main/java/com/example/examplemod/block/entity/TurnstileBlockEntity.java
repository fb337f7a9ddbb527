/*
 * Holds a turnstile's station, line and portal settings and runs its gate animation as a stepped
 * progress value. Setting changes are saved, copied into MetroCloudData under this dimension and
 * position, and registered again on load. beginOpen starts OPENING. The server ticker then raises
 * progress by 1/12 per tick, holds it at OPEN for the gate reset delay, lowers it while CLOSING
 * and calls the block's finishClose at zero, sending each changed tick to clients. Between updates
 * the client ticker steps the same way and keeps the previous value for interpolation.
 */
package com.example.examplemod.block.entity;

import com.example.examplemod.MetrocardConfig;
import com.example.examplemod.ModBlockEntities;
import com.example.examplemod.block.TurnstileBlock;
import com.example.examplemod.cloud.MetroCloudData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class TurnstileBlockEntity extends BlockEntity {
    public static final int OPEN_ANIM_TICKS = 12;
    public static final int CLOSE_ANIM_TICKS = 12;

    public enum Phase {
        IDLE,
        OPENING,
        OPEN,
        CLOSING
    }

    /**
     * Defaults to the configured unregistered station name; the setters map null or blank names
     * back to it.
     */
    private String stationName = MetrocardConfig.UNREGISTERED_STATION.get();
    private String lineName = "";
    private boolean entrance;
    private boolean multiPortal;
    private String portalName = "";

    private Phase phase = Phase.IDLE;
    /**
     * The server's value is authoritative; the client predicts it in clientTick and each update
     * overwrites it.
     */
    private float openProgress;
    private float prevOpenProgress;
    /**
     * Ticks left in OPEN before CLOSING starts.
     */
    private int holdTicks;

    public TurnstileBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TURNSTILE.get(), pos, state);
    }

    public void setEntrance(boolean entrance) {
        this.entrance = entrance;
    }

    public boolean isEntrance() {
        return entrance;
    }

    public String getStationName() {
        return stationName;
    }

    public String getLineName() {
        return lineName;
    }

    public boolean isMultiPortal() {
        return multiPortal;
    }

    public String getPortalName() {
        return portalName;
    }

    public Phase getPhase() {
        return phase;
    }

    public float getOpenProgress() {
        return openProgress;
    }

    public float getOpenProgress(float partialTick) {
        return Mth.lerp(partialTick, prevOpenProgress, openProgress);
    }

    public boolean isPassageOpen() {
        // With steps of 1/12, the passage counts as open from the sixth opening tick (0.5) until
        // the seventh closing tick (5/12 ≈ 0.42).
        return openProgress > 0.45f;
    }

    public void setStationName(String stationName) {
        if (stationName == null || stationName.isBlank()) {
            this.stationName = MetrocardConfig.UNREGISTERED_STATION.get();
        } else {
            this.stationName = stationName.trim();
        }
        syncToCloud();
    }

    public void setLineName(String lineName) {
        this.lineName = lineName == null ? "" : lineName.trim();
        syncToCloud();
    }

    public void setConfig(String stationName, String lineName) {
        // Keeps the current multi-portal flag and portal name.
        setConfig(stationName, lineName, this.multiPortal, this.portalName);
    }

    public void setConfig(String stationName, String lineName, boolean multiPortal, String portalName) {
        if (stationName == null || stationName.isBlank()) {
            this.stationName = MetrocardConfig.UNREGISTERED_STATION.get();
        } else {
            this.stationName = stationName.trim();
        }
        this.lineName = lineName == null ? "" : lineName.trim();
        this.multiPortal = multiPortal;
        // The portal name is normalized only for multi-portal turnstiles and cleared otherwise.
        this.portalName = multiPortal ? MetroCloudData.normalizePortalName(portalName) : "";
        syncToCloud();
    }

    /**
     * Resets the settings locally and for clients without updating MetroCloudData.
     */
    public void clearConfigSilent() {
        this.stationName = MetrocardConfig.UNREGISTERED_STATION.get();
        this.lineName = "";
        this.multiPortal = false;
        this.portalName = "";
        setChanged();
        syncToClient();
    }

    /**
     * Progress is not reset, so a call during CLOSING reverses from the current position;
     * holdTicks is set again when OPEN is reached.
     */
    public void beginOpen() {
        this.phase = Phase.OPENING;
        this.holdTicks = 0;
        setChanged();
        syncToClient();
    }

    public void forceOpenVisual() {
        this.phase = Phase.OPEN;
        this.prevOpenProgress = 1f;
        this.openProgress = 1f;
        // About 536 million ticks, so the server ticker keeps the gate OPEN for practically any
        // session. Unlike beginOpen, this sends no client update.
        this.holdTicks = Integer.MAX_VALUE / 4;
        setChanged();
    }

    private void syncToCloud() {
        setChanged();
        // Cloud data is written only on a server level; on the client, only setChanged runs.
        if (level instanceof ServerLevel serverLevel) {
            MetroCloudData.get(serverLevel).setTurnstileConfig(
                    serverLevel.dimension(),
                    worldPosition,
                    stationName,
                    lineName,
                    multiPortal,
                    portalName
            );
        }
    }

    private void syncToClient() {
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TurnstileBlockEntity be) {
        // Snapshot taken before stepping, used by getOpenProgress(partialTick) to interpolate.
        be.prevOpenProgress = be.openProgress;
        boolean changed = false;
        switch (be.phase) {
            case OPENING -> {
                be.openProgress = Math.min(1f, be.openProgress + 1f / OPEN_ANIM_TICKS);
                changed = true;
                if (be.openProgress >= 1f) {
                    be.openProgress = 1f;
                    be.phase = Phase.OPEN;
                    // The hold length is read from MetroCloudData each time OPEN is reached.
                    be.holdTicks = MetroCloudData.get((ServerLevel) level).getGateResetDelayTicks();
                }
            }
            case OPEN -> {
                if (be.holdTicks > 0) {
                    be.holdTicks--;
                }
                // A hold of 0 on entry, such as a loaded OPEN with holdTicks 0, starts closing on
                // the next tick. Counting down alone leaves changed false, so no update is sent
                // while the gate stays open.
                if (be.holdTicks <= 0) {
                    be.phase = Phase.CLOSING;
                    changed = true;
                }
            }
            case CLOSING -> {
                be.openProgress = Math.max(0f, be.openProgress - 1f / CLOSE_ANIM_TICKS);
                changed = true;
                if (be.openProgress <= 0f) {
                    be.openProgress = 0f;
                    be.phase = Phase.IDLE;
                    // finishClose runs only if the block here is still a turnstile, and it
                    // receives the state passed to the ticker.
                    if (level.getBlockState(pos).getBlock() instanceof TurnstileBlock turnstile) {
                        turnstile.finishClose(level, pos, state);
                    }
                }
            }
            default -> {
            }
        }
        // Each changed tick saves, sends the block entity to clients, notifies the neighbours of
        // both halves and marks both positions as changed in the chunk source.
        if (changed) {
            be.setChanged();
            be.syncToClient();
            level.updateNeighborsAt(pos, state.getBlock());
            BlockPos other = TurnstileBlock.otherHalfPos(pos, state);
            level.updateNeighborsAt(other, state.getBlock());
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.getChunkSource().blockChanged(pos);
                serverLevel.getChunkSource().blockChanged(other);
            }
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, TurnstileBlockEntity be) {
        be.prevOpenProgress = be.openProgress;
        switch (be.phase) {
            // IDLE and OPEN pin progress to their end values, so the client snaps to the server's
            // phase; the other phases step as on the server.
            case IDLE -> be.openProgress = 0f;
            case OPENING -> be.openProgress = Math.min(1f, be.openProgress + 1f / OPEN_ANIM_TICKS);
            case OPEN -> be.openProgress = 1f;
            case CLOSING -> be.openProgress = Math.max(0f, be.openProgress - 1f / CLOSE_ANIM_TICKS);
            default -> {
            }
        }
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        // loadAdditional sets prevOpenProgress to the received progress. Restoring the old value
        // makes rendering move from the shown value to the new one instead of jumping.
        float old = openProgress;
        loadAdditional(tag, registries);
        prevOpenProgress = old;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("stationName", stationName);
        tag.putString("lineName", lineName);
        tag.putBoolean("entrance", entrance);
        tag.putBoolean("multiPortal", multiPortal);
        tag.putString("portalName", portalName);
        tag.putString("phase", phase.name());
        tag.putFloat("openProgress", openProgress);
        tag.putInt("holdTicks", holdTicks);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.stationName = tag.contains("stationName")
                ? tag.getString("stationName").trim()
                : MetrocardConfig.UNREGISTERED_STATION.get();
        this.lineName = tag.contains("lineName") ? tag.getString("lineName").trim() : "";
        this.entrance = tag.getBoolean("entrance");
        this.multiPortal = tag.getBoolean("multiPortal");
        // multiPortal is read first, so the portal name follows the same rule as in setConfig.
        this.portalName = this.multiPortal
                ? MetroCloudData.normalizePortalName(tag.getString("portalName"))
                : "";
        try {
            // A missing or unknown phase name makes valueOf throw, and the gate then loads as
            // IDLE.
            this.phase = Phase.valueOf(tag.getString("phase"));
        } catch (Exception ex) {
            this.phase = Phase.IDLE;
        }
        this.openProgress = tag.contains("openProgress") ? tag.getFloat("openProgress") : 0f;
        this.prevOpenProgress = this.openProgress;
        this.holdTicks = tag.contains("holdTicks") ? tag.getInt("holdTicks") : 0;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Registers the stored settings with MetroCloudData again each time the block entity loads
        // on the server.
        if (level != null && !level.isClientSide() && level instanceof ServerLevel serverLevel) {
            MetroCloudData.get(serverLevel).setTurnstileConfig(
                    serverLevel.dimension(),
                    worldPosition,
                    stationName,
                    lineName,
                    multiPortal,
                    portalName
            );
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

    public AABB getRenderBoundingBox() {
        // The unit block box grown 1.6 on every side, making it 4.2 blocks across.
        return new AABB(worldPosition).inflate(1.6);
    }
}
