/*
 * Turns the redstone signal entering on the block's input face into a scaled output signal, guided
 * by a bound track seeker. On each server tick, while the seeker resolves, is not halted, has not
 * arrived and has a navigation target, AutoGearboxLogic.plan gives a ratio. The magnitude of that
 * ratio becomes the wanted fraction, and it is forced to 0 for neutral or reverse braking. That
 * fraction is smoothed into speedFraction and multiplied by the input to give an output from 0 to
 * 15. planState carries planning data across ticks and is reset whenever the planning conditions
 * fail or the binding changes. Neighbours and clients are notified only when the emitted level
 * differs from lastEmitted.
 */
package com.example.examplemod.block.entity;

import com.example.examplemod.AutoGearboxBindable;
import com.example.examplemod.AutoGearboxBlock;
import com.example.examplemod.AutoGearboxLogic;
import com.example.examplemod.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * 自动变速箱：绑定 Seeker 后，按 Seeker 的行驶规划缩放输入信号强度，并作为红石信号输出。
 */
public class AutoGearboxBlockEntity extends BlockEntity implements AutoGearboxBindable {
    /**
     * isBound needs both the dimension and the position to be set.
     */
    @Nullable private ResourceKey<Level> seekerDim;
    @Nullable private BlockPos seekerPos;
    /**
     * The smoothed fraction, carried across ticks and saved, so the output ramps rather than
     * jumps.
     */
    private float speedFraction;
    private int outputSignal;
    /**
     * -1 never equals a level from 0 to 15, so the first tick after creation or loading always
     * notifies neighbours and syncs.
     */
    private int lastEmitted = -1;
    /** 跨 tick 的档位规划状态。 */
    private final AutoGearboxLogic.State planState = new AutoGearboxLogic.State();

    public AutoGearboxBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.AUTO_GEARBOX.get(), pos, state);
    }

    @Override
    public void bindSeeker(ResourceKey<Level> dim, BlockPos pos) {
        this.seekerDim = dim;
        this.seekerPos = pos.immutable();
        /* 换车（或重新绑定）后清空规划状态，避免上一辆车的状态残留。 */
        this.planState.reset();
        setChanged();
        sync();
    }

    @Override
    public void clearBind() {
        this.seekerDim = null;
        this.seekerPos = null;
        this.speedFraction = 0.0F;
        this.outputSignal = 0;
        this.planState.reset();
        setChanged();
        sync();
        // Neighbours are notified at once because the output has just dropped to 0.
        if (level != null && !level.isClientSide) {
            updateNeighbors();
        }
    }

    @Override
    public boolean isBound() {
        return seekerPos != null && seekerDim != null;
    }

    @Override
    @Nullable
    public BlockPos getBoundSeekerPos() {
        return seekerPos;
    }

    public int getOutputSignal() {
        return outputSignal;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AutoGearboxBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        float wantFraction = 0.0F;
        int input = 0;

        if (be.isBound()) {
            TrackSeekerBlockEntity seeker = AutoGearboxLogic.resolveSeeker(serverLevel, be.seekerDim, be.seekerPos);
            Direction inFace = AutoGearboxBlock.inputFace(state);
            // The input is read from the block next to the input face and is read whenever the
            // gearbox is bound, even when no plan is made.
            input = serverLevel.getSignal(pos.relative(inFace), inFace);
            // Without a usable seeker or input the plan state is reset, so stale planning cannot
            // carry over into the next trip.
            if (seeker != null && !seeker.isHalted() && !seeker.isArrived() && seeker.getNavigationTarget() != null && input > 0) {
                AutoGearboxLogic.Plan plan = AutoGearboxLogic.plan(seeker, be, input, 15, be.planState);
                // The sign of the ratio is dropped and only its size scales the signal.
                wantFraction = Math.abs(plan.ratio());
                if (plan.forceNeutral() || plan.reverseBraking()) {
                    wantFraction = 0.0F;
                }
            } else {
                be.planState.reset();
            }
        } else {
            be.planState.reset();
        }

        be.speedFraction = AutoGearboxLogic.smoothToward(be.speedFraction, wantFraction);
        // For example, input 12 and fraction 0.5 give round(6.0) = 6, and input 15 with fraction
        // 0.97 gives round(14.55) = 15. The result is clamped to the range 0 to 15.
        int want = Math.round(input * be.speedFraction);
        if (want < 0) {
            want = 0;
        }
        if (want > 15) {
            want = 15;
        }
        // The output is forced to 0 when unbound or unpowered, even if the smoothed fraction has
        // not yet decayed.
        if (!be.isBound() || input <= 0) {
            want = 0;
        }
        // The entity is marked dirty only when the value actually changes.
        if (want != be.outputSignal) {
            be.outputSignal = want;
            be.setChanged();
        }
        if (be.lastEmitted != be.outputSignal) {
            be.lastEmitted = be.outputSignal;
            be.updateNeighbors();
            be.sync();
        }
    }

    private void updateNeighbors() {
        if (level == null) {
            return;
        }
        BlockState state = getBlockState();
        // Updates this position and each of its six neighbours, so blocks two steps away also
        // react to the changed signal.
        level.updateNeighborsAt(worldPosition, state.getBlock());
        for (Direction dir : Direction.values()) {
            level.updateNeighborsAt(worldPosition.relative(dir), state.getBlock());
        }
    }

    private void sync() {
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        AutoGearboxLogic.saveBind(tag, seekerDim, seekerPos);
        tag.putFloat("speedFraction", speedFraction);
        tag.putInt("outputSignal", outputSignal);
        // The plan state is saved so that planning continues across a reload.
        planState.write(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        AutoGearboxLogic.BindData bind = AutoGearboxLogic.loadBind(tag);
        this.seekerDim = bind.dim();
        this.seekerPos = bind.pos();
        // Missing keys read as 0, so old data starts from a silent output.
        this.speedFraction = tag.getFloat("speedFraction");
        this.outputSignal = tag.getInt("outputSignal");
        planState.read(tag);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients get the full saved data, including the output level.
        return saveWithoutMetadata(registries);
    }
}
