/*
 * Animates a platform screen door from a phase, a starting progress and a start game time, instead
 * of a counter stepped each tick. setDesiredOpen starts an OPENING or CLOSING phase from the
 * current progress. Both sides then derive progress from elapsed game time, and tickPhase settles
 * it to OPEN or IDLE once it reaches the end. Only blocks whose state passes isMaster tick.
 * Clients receive the full saved state and rebase the start time when their clock is too far from
 * the sent one.
 */
package com.example.examplemod.block.entity;

import com.example.examplemod.ModBlockEntities;
import com.example.examplemod.block.PlatformScreenDoorBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class PlatformScreenDoorBlockEntity extends BlockEntity {
    public static final int OPEN_ANIM_TICKS = 28;
    public static final int CLOSE_ANIM_TICKS = 28;

    public enum Phase { IDLE, OPENING, OPEN, CLOSING }

    private Phase phase = Phase.IDLE;
    /**
     * Target set by setDesiredOpen; progress never reads it, and loading uses it only to repair a
     * phase that disagrees with it.
     */
    private boolean desiredOpen;
    /** Open progress at the start of the current animation. */
    private float animFrom;
    /**
     * Game time when the current OPENING or CLOSING phase began; progress is measured from it, so
     * nothing is stepped per tick.
     */
    private long animStartGameTime;

    public PlatformScreenDoorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PLATFORM_SCREEN_DOOR.get(), pos, state);
    }

    public Phase getPhase() {
        return phase;
    }

    public boolean isDesiredOpen() {
        return desiredOpen;
    }

    public float getOpenProgress() {
        return computeProgress(0.0f);
    }

    public float getOpenProgress(float partialTick) {
        return computeProgress(partialTick);
    }

    /**
     * Progress is linear from animFrom to the end over the full 28 ticks, whatever the start.
     * Example: OPENING from 0.25 with 14 ticks elapsed gives t 0.5, so 0.25 + 0.5 × 0.75 = 0.625.
     * CLOSING from 0.625 after 7 ticks gives 0.625 − 0.25 × 0.625 ≈ 0.47.
     */
    private float computeProgress(float partialTick) {
        return switch (phase) {
            case IDLE -> 0.0f;
            case OPEN -> 1.0f;
            case OPENING -> {
                float t = elapsed(partialTick) / OPEN_ANIM_TICKS;
                yield Mth.clamp(Mth.lerp(Mth.clamp(t, 0.0f, 1.0f), animFrom, 1.0f), 0.0f, 1.0f);
            }
            case CLOSING -> {
                float t = elapsed(partialTick) / CLOSE_ANIM_TICKS;
                yield Mth.clamp(Mth.lerp(Mth.clamp(t, 0.0f, 1.0f), animFrom, 0.0f), 0.0f, 1.0f);
            }
        };
    }

    private float elapsed(float partialTick) {
        // Without a level no time passes, so progress stays at animFrom; partialTick adds the
        // fraction of the current tick for smooth rendering.
        return level == null ? 0.0f : (level.getGameTime() - animStartGameTime) + partialTick;
    }

    private void beginPhase(Phase next, float from) {
        this.phase = next;
        this.animFrom = Mth.clamp(from, 0.0f, 1.0f);
        this.animStartGameTime = level != null ? level.getGameTime() : 0L;
        setChanged();
        syncToClient();
    }

    /**
     * Progress is read before the phase changes, so a reversal mid-animation starts where the door
     * is. Repeating the target while already animating that way keeps the original start time.
     */
    public void setDesiredOpen(boolean open) {
        this.desiredOpen = open;
        float now = getOpenProgress();
        if (open) {
            // Within 0.001 of an end, the door snaps to the resting phase instead of starting an
            // almost empty animation.
            if (now >= 0.999f) {
                phase = Phase.OPEN;
                animFrom = 1.0f;
                setChanged();
                syncToClient();
                return;
            }
            if (phase != Phase.OPENING) {
                beginPhase(Phase.OPENING, now);
            }
        } else {
            if (now <= 0.001f) {
                phase = Phase.IDLE;
                animFrom = 0.0f;
                setChanged();
                syncToClient();
                return;
            }
            if (phase != Phase.CLOSING) {
                beginPhase(Phase.CLOSING, now);
            }
        }
    }

    private void syncToClient() {
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PlatformScreenDoorBlockEntity be) {
        if (!PlatformScreenDoorBlock.isMaster(state)) {
            return;
        }
        be.tickPhase();
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, PlatformScreenDoorBlockEntity be) {
        if (!PlatformScreenDoorBlock.isMaster(state)) {
            return;
        }
        be.tickPhase();
    }

    private void tickPhase() {
        // computeProgress clamps to 1, so this holds once elapsed time reaches OPEN_ANIM_TICKS.
        // The client switches locally too, but only the server sends an update.
        if (phase == Phase.OPENING && computeProgress(0.0f) >= 1.0f) {
            phase = Phase.OPEN;
            animFrom = 1.0f;
            setChanged();
            if (level != null && !level.isClientSide) {
                syncToClient();
            }
        } else if (phase == Phase.CLOSING && computeProgress(0.0f) <= 0.0f) {
            phase = Phase.IDLE;
            animFrom = 0.0f;
            setChanged();
            if (level != null && !level.isClientSide) {
                syncToClient();
            }
        }
    }

    /**
     * A missing or unknown phase name makes valueOf throw, and the phase falls back to IDLE. If
     * the local clock is more than 40 ticks from the sent start, the animation restarts now from
     * animFrom instead of jumping to its end.
     */
    private void applyNetworkState(CompoundTag tag) {
        try {
            this.phase = Phase.valueOf(tag.getString("phase"));
        } catch (Exception ignored) {
            this.phase = Phase.IDLE;
        }
        this.desiredOpen = tag.getBoolean("desiredOpen");
        this.animFrom = tag.contains("animFrom") ? tag.getFloat("animFrom") : (phase == Phase.OPEN ? 1.0f : 0.0f);
        long serverStart = tag.contains("animStart") ? tag.getLong("animStart") : 0L;
        if (level != null && Math.abs(level.getGameTime() - serverStart) > 40L) {
            animStartGameTime = level.getGameTime();
        } else {
            animStartGameTime = serverStart;
        }
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        applyNetworkState(tag);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("phase", phase.name());
        tag.putBoolean("desiredOpen", desiredOpen);
        tag.putFloat("animFrom", animFrom);
        tag.putLong("animStart", animStartGameTime);
        // loadAdditional uses this as animFrom when that key is absent.
        tag.putFloat("openProgress", getOpenProgress());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        try {
            this.phase = Phase.valueOf(tag.getString("phase"));
        } catch (Exception ignored) {
            this.phase = Phase.IDLE;
        }
        this.desiredOpen = tag.getBoolean("desiredOpen");
        // A tag without this key takes the target from the block's OPEN property, when the state
        // has one.
        if (!tag.contains("desiredOpen") && getBlockState().hasProperty(PlatformScreenDoorBlock.OPEN)) {
            desiredOpen = getBlockState().getValue(PlatformScreenDoorBlock.OPEN);
        }
        this.animFrom = tag.contains("animFrom") ? tag.getFloat("animFrom") : tag.getFloat("openProgress");
        this.animStartGameTime = tag.contains("animStart") ? tag.getLong("animStart") : 0L;
        // Repairs a phase that disagrees with the target. For example, desiredOpen with IDLE and
        // animFrom 0.3 becomes OPENING from 0.3.
        if (desiredOpen && phase == Phase.IDLE && animFrom < 1.0f) {
            phase = Phase.OPENING;
        } else if (!desiredOpen && phase == Phase.OPEN && animFrom > 0.0f) {
            phase = Phase.CLOSING;
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // A start time of 0 means none was stored, so the animation begins at the current game
        // time instead of counting as long finished.
        if (level != null && animStartGameTime == 0L && (phase == Phase.OPENING || phase == Phase.CLOSING)) {
            animStartGameTime = level.getGameTime();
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
        // The unit block box grown 1.5 on every side, then 1 more upward: x and z run −1.5 to 2.5
        // and y runs −1.5 to 3.5 relative to the block.
        return new AABB(worldPosition).inflate(1.5, 1.5, 1.5).expandTowards(0.0, 1.0, 0.0);
    }
}
