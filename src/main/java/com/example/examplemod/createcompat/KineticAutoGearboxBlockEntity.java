/*
 * Turns the rotation arriving on one face of its axis into a separately generated speed on the
 * opposite face, acting as a Create kinetic source with its own output network. On the server,
 * each tick it picks and locks an input face and pulls itself out of any network that holds the
 * input side or another generator. When bound to a track seeker, it asks AutoGearboxLogic.plan for
 * a signed output speed, puts a neutral gap in front of direction changes, limits how fast the
 * speed may change, and hands the result to applyOutput. applyOutput then tears down, rebuilds or
 * rescales the output network, using forceAttach, attachCooldown and kickstartRemain to retry
 * attaching. Clients only track the input speed for display, and NBT carries the binding and
 * controller state across saves.
 */
package com.example.examplemod.createcompat;

import com.example.examplemod.AutoGearboxBindable;
import com.example.examplemod.AutoGearboxLogic;
import com.example.examplemod.ModBlockEntities;
import com.example.examplemod.ReverseStopLogic;
import com.example.examplemod.block.entity.TrackSeekerBlockEntity;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;
import com.simibubi.create.content.kinetics.transmission.SplitShaftBlockEntity;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;

public class KineticAutoGearboxBlockEntity extends SplitShaftBlockEntity implements AutoGearboxBindable {
    /**
     * Upper bound used both by quantize and by the per-tick maxOut limit passed to the planner.
     */
    public static final int CREATE_RPM_CEILING = 256;
    /**
     * Reported as flat capacity whenever the block is generating at all, independent of speed.
     */
    public static final float STRESS_CAPACITY = 16384.0F;

    private static final int RPM_STEP = 1;
    /**
     * Only used doubled, as the 56 RPM floor of the default ramp in tick.
     */
    private static final float MAX_DELTA_PER_TICK = 28f;
    private static final float MAX_DELTA_BRAKE = 48f;
    /**
     * Lock length for a chosen input face; pickInputFace refreshes it on every tick that the
     * locked face still reads at least 0.5 RPM.
     */
    private static final int INPUT_LOCK_TICKS = 40;
    /**
     * Ticks the output stays at zero after the seeker stops reporting arrival.
     */
    private static final int ARRIVE_HOLD_TICKS = 8;
    /**
     * Ticks after a rebuild before applyOutput may rebuild again; inside this window it only sets
     * its own speed.
     */
    private static final int ATTACH_COOLDOWN = 2;
    /**
     * Ticks after a kickstart request during which tick keeps re-arming forceAttach if the output
     * chain is still detached.
     */
    private static final int KICKSTART_TICKS = 20;
    /**
     * Maximum number of blocks outputChainNeedsAttach walks along the output axis.
     */
    private static final int CHAIN_SCAN_HOPS = 48;

    /**
     * Dimension and position of the bound seeker; isBound needs both, and clearBind nulls both.
     */
    @Nullable private ResourceKey<Level> seekerDim;
    @Nullable private BlockPos seekerPos;

    /**
     * Signed speed this block generates; magnitudes below 0.5 are treated as stopped throughout,
     * so getGeneratedSpeed reports 0 for them.
     */
    private float commandRpm;
    private float lastRatio;
    private int arriveHold;
    private int attachCooldown;
    private int kickstartRemain;
    private int inputLockRemain;
    /**
     * Ticks left in a direction-change neutral gap, with the speed to resume afterwards held in
     * the next field.
     */
    private int pendingNeutral;
    private float pendingAfterNeutral;
    /**
     * Defaults to the negative axis face until a reading picks a face; read also falls back to
     * true.
     */
    private boolean inputOnNegative = true;
    private boolean inputLocked;
    private boolean inputFaceKnown;
    /**
     * Makes the next non-zero applyOutput rebuild the output network even if the speed is
     * unchanged.
     */
    private boolean forceAttach;

    /**
     * Last input speed seen; the server sends it to clients so rendering and the tooltip can show
     * the input side.
     */
    private float visualInputRpm;
    /**
     * Planner memory owned here but updated by AutoGearboxLogic.plan; applyOutput with
     * resetPlanner clears it.
     */
    private final AutoGearboxLogic.State planState = new AutoGearboxLogic.State();
    @Nullable private ReverseStopLogic.Decision lastRev;

    public KineticAutoGearboxBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public KineticAutoGearboxBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.AUTO_GEARBOX.get(), pos, state);
    }

    /**
     * Reads the AXIS block-state property, so the block must carry it; the input face is either
     * this face or its opposite.
     */
    private net.minecraft.core.Direction negativeFace() {
        var axis = getBlockState().getValue(BlockStateProperties.AXIS);
        return net.minecraft.core.Direction.fromAxisAndDirection(axis, net.minecraft.core.Direction.AxisDirection.NEGATIVE);
    }

    public net.minecraft.core.Direction getInputFace() {
        return inputOnNegative ? negativeFace() : negativeFace().getOpposite();
    }

    public net.minecraft.core.Direction getOutputFace() {
        return getInputFace().getOpposite();
    }

    /**
     * Fixed true: this block is always treated as a source, even while generating nothing.
     */
    public boolean isSource() {
        return true;
    }

    @Override
    public float getGeneratedSpeed() {
        return Math.abs(commandRpm) >= 0.5F ? commandRpm : 0.0F;
    }

    public float calculateAddedStressCapacity() {
        // Updates the inherited lastCapacityProvided field as a side effect, which the network
        // reads back.
        lastCapacityProvided = Math.abs(getGeneratedSpeed()) >= 0.5F ? STRESS_CAPACITY : 0.0F;
        return lastCapacityProvided;
    }

    /**
     * Applies no load to its own network; the input side is never counted against it.
     */
    public float calculateStressApplied() {
        lastStressApplied = 0.0F;
        return 0.0F;
    }

    /**
     * Off-axis faces and the input face get modifier 0, so speed only propagates out through the
     * output face.
     */
    public float getRotationSpeedModifier(net.minecraft.core.Direction face) {
        var axis = getBlockState().getValue(BlockStateProperties.AXIS);
        if (face.getAxis() != axis) return 0.0F;
        return face == getInputFace() ? 0.0F : 1.0F;
    }

    public net.minecraft.core.Direction getSourceFacing() {
        return getOutputFace();
    }

    /**
     * Prefers the live speed of the neighbour on that face, using its theoretical speed and then
     * its actual speed, unless that neighbour is sourced from this block; otherwise it falls back
     * to this block's speed on the output face and to visualInputRpm on the input face.
     */
    public float speedForVisualFace(net.minecraft.core.Direction face) {
        var axis = getBlockState().getValue(BlockStateProperties.AXIS);
        if (face.getAxis() != axis) return 0.0F;
        if (level != null && level.getBlockEntity(worldPosition.relative(face)) instanceof KineticBlockEntity wheel) {
            if (!worldPosition.equals(wheel.source)) {
                float live = wheel.getTheoreticalSpeed();
                if (Math.abs(live) < 0.5F) live = wheel.getSpeed();
                if (Math.abs(live) >= 0.5F) return live;
            }
        }
        return face == getOutputFace() ? getSpeed() : visualInputRpm;
    }

    public float getVisualInputRpm() {
        return visualInputRpm;
    }

    @Override
    public void bindSeeker(net.minecraft.resources.ResourceKey<Level> dim, BlockPos pos) {
        seekerDim = dim;
        seekerPos = pos.immutable();
        planState.reset();
        arriveHold = 0;
        pendingNeutral = 0;
        pendingAfterNeutral = 0;
        inputLocked = false;
        inputLockRemain = 0;
        inputFaceKnown = false;
        pickInputFace(true);
        requestKickstart();
        setChanged();
        sendData();
    }

    @Override
    public void clearBind() {
        seekerDim = null;
        seekerPos = null;
        planState.reset();
        arriveHold = 0;
        kickstartRemain = 0;
        forceAttach = false;
        pendingNeutral = 0;
        pendingAfterNeutral = 0;
        inputLocked = false;
        inputLockRemain = 0;
        setChanged();
        sendData();
        applyOutput(0, true);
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

    /**
     * Called when neighbouring connections change: forgets the known face, repicks it freely and
     * forces a rebuild.
     */
    public void onTopologyChanged() {
        inputFaceKnown = false;
        pickInputFace(true);
        requestKickstart();
    }

    /**
     * Clearing the cooldown makes the next applyOutput with a non-zero speed rebuild immediately.
     */
    private void requestKickstart() {
        kickstartRemain = KICKSTART_TICKS;
        forceAttach = true;
        attachCooldown = 0;
    }

    @Override
    public void initialize() {
        super.initialize();
        if (level == null || level.isClientSide) return;
        pickInputFace(true);
        ejectFromForeignNetwork();
        if (isBound()) requestKickstart();
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null) return;
        // Clients only keep the display value; a near-zero reading replaces it only when the
        // stored value is already near zero, so a single dead read does not blank a running input.
        if (level.isClientSide) {
            float live = peekInputRpm(getInputFace());
            if (Math.abs(live) >= 0.5F || Math.abs(visualInputRpm) < 0.5F) {
                visualInputRpm = live;
            }
            return;
        }
        if (!(level instanceof ServerLevel server)) return;

        if (attachCooldown > 0) --attachCooldown;
        // During the kickstart window, a running output whose chain still looks detached gets
        // forceAttach re-armed every tick.
        if (kickstartRemain > 0) {
            --kickstartRemain;
            if (Math.abs(commandRpm) >= 0.5F && outputChainNeedsAttach()) {
                forceAttach = true;
                attachCooldown = 0;
            }
        }
        if (inputLockRemain > 0) {
            --inputLockRemain;
            // Fallback expiry; pickInputFace normally keeps the lock alive or drops it itself.
            if (inputLockRemain == 0) inputLocked = false;
        }

        // Done before reading the input so the output network never stays merged with the input
        // side or another generator.
        ejectFromForeignNetwork();

        float inputRpm = pickInputFace(false);
        syncVisualInput(inputRpm);

        // Unbound: stop and forget planner state.
        if (!isBound()) {
            applyOutput(0, true);
            return;
        }

        TrackSeekerBlockEntity seeker = AutoGearboxLogic.resolveSeeker(server, seekerDim, seekerPos, this);
        if (seeker == null) {
            // Missing or halted seeker stops output but keeps planner state for when it returns.
            applyOutput(0, false);
            return;
        }
        if (seeker.isHalted()) {
            applyOutput(0, false);
            return;
        }
        if (seeker.isArrived()) {
            // Arrival resets the planner and starts an 8-tick hold of zero output after arrival
            // ends.
            arriveHold = ARRIVE_HOLD_TICKS;
            applyOutput(0, true);
            return;
        }
        if (arriveHold > 0) {
            --arriveHold;
            applyOutput(0, false);
            return;
        }

        BlockPos station = seeker.getNavigationTarget();
        if (station == null) {
            applyOutput(0, false);
            return;
        }
        // Without a route, output stops only once the last good distance is at most 0.5.
        if (!seeker.hasTrackRoute() && planState.lastGoodDist <= 0.5) {
            applyOutput(0, false);
            return;
        }
        if (Math.abs(inputRpm) < 0.5F) {
            applyOutput(0, false);
            return;
        }

        // Output ceiling is three times the input magnitude, clamped to 1..256. For example, 64
        // RPM in gives 192, 100 gives 256, and 0.6 gives round(1.8) = 2.
        int maxOut = Math.max(RPM_STEP, Math.round(Math.min(CREATE_RPM_CEILING, Math.abs(inputRpm) * 3f)));
        var plan = AutoGearboxLogic.plan(seeker, this, inputRpm, maxOut, planState);
        lastRev = plan.reverse();
        lastRatio = plan.ratio();

        float desired = plan.signedOutputRpm();
        // forceNeutral overrides the planned speed with zero but keeps ratio and reverse data from
        // this plan.
        if (plan.forceNeutral()) desired = 0;
        float applied = scheduleWithNeutralGap(desired);
        float absIn = Math.abs(inputRpm);
        // Ramp sizes scale with the larger of input and current command, so fast outputs can still
        // change quickly.
        float absCmd = Math.max(absIn, Math.abs(commandRpm));
        float maxDelta;
        // Braking ramp is max(48, 0.35 × absCmd); at absCmd 200 that is 70 RPM per tick.
        if (plan.reverseBraking() || plan.phase() == AutoGearboxLogic.Phase.REVERSE_BRAKE) {
            maxDelta = Math.max(MAX_DELTA_BRAKE, absCmd * 0.35f);
        } else if (plan.phase() == AutoGearboxLogic.Phase.DECEL
                || plan.phase() == AutoGearboxLogic.Phase.CREEP
                || Math.abs(applied) < Math.abs(commandRpm) - 0.5F) {
            // Slowing down, including any tick where the applied target is below the current
            // command, uses a steep max(120, 0.85 × absCmd) ramp.
            maxDelta = Math.max(120f, absCmd * 0.85f);
        } else if (plan.phase() == AutoGearboxLogic.Phase.CRUISE && Math.abs(Math.abs(applied) - Math.abs(commandRpm)) < absIn * 0.04f) {
            maxDelta = Math.max(4f, absIn * 0.04f);
        } else {
            // Otherwise max(56, 0.28 × absCmd); from 10 toward 100 with absCmd 64 the step is 56,
            // giving 66 and then 100.
            maxDelta = Math.max(MAX_DELTA_PER_TICK * 2f, absCmd * 0.28f);
        }
        float next = step(commandRpm, applied, maxDelta);
        applyOutput(next, false);
    }

    /** 换向时先过零位，避免输出链硬反向。 */
    private float scheduleWithNeutralGap(float desired) {
        float cur = commandRpm;
        boolean curSpin = Math.abs(cur) >= 0.5F;
        boolean wantSpin = Math.abs(desired) >= 0.5F;

        // While a gap is running, the planner's desired speed is ignored; counting the call that
        // starts it, four calls return 0 and the fifth returns the speed stored at the start.
        if (pendingNeutral > 0) {
            --pendingNeutral;
            if (pendingNeutral > 0) return 0;
            float after = pendingAfterNeutral;
            pendingAfterNeutral = 0;
            return after;
        }

        // A gap starts only when both the current command and the target are spinning with
        // opposite signs; a target of zero passes straight through.
        if (curSpin && wantSpin && Math.signum(cur) != Math.signum(desired)) {
            pendingNeutral = 4;
            pendingAfterNeutral = desired;
            return 0;
        }
        return desired;
    }

    private void syncVisualInput(float inputRpm) {
        // Only changes above 0.25 RPM mark the block dirty and send a packet; smaller drift is
        // stored silently.
        if (Math.abs(visualInputRpm - inputRpm) > 0.25F) {
            visualInputRpm = inputRpm;
            setChanged();
            sendData();
        } else {
            visualInputRpm = inputRpm;
        }
    }

    /**
     * Returns the input speed on the chosen face. With allowFlip false and an active lock, the
     * locked face is kept while it reads at least 0.5 RPM, even if the other face scores higher.
     * If the locked face has died, the lock is dropped and both faces compete.
     */
    private float pickInputFace(boolean allowFlip) {
        var neg = negativeFace();
        var pos = neg.getOpposite();
        float a = peekInputRpm(neg);
        float b = peekInputRpm(pos);
        float aScore = inputScore(neg, a);
        float bScore = inputScore(pos, b);
        boolean prevNeg = inputOnNegative;

        if (inputLocked && inputFaceKnown && !allowFlip) {
            float locked = inputOnNegative ? a : b;
            if (Math.abs(locked) >= 0.5F) {
                inputLockRemain = INPUT_LOCK_TICKS;
                return locked;
            }
            inputLocked = false;
        }

        // If neither face scores 0.5, it returns 0 and leaves the current face choice unchanged.
        if (aScore < 0.5F && bScore < 0.5F) {
            return 0F;
        }

        // Ties go to the negative face; changing faces forces an immediate rebuild, since the
        // output side moved.
        inputOnNegative = aScore >= bScore;
        inputFaceKnown = true;
        inputLocked = true;
        inputLockRemain = INPUT_LOCK_TICKS;
        if (prevNeg != inputOnNegative) {
            forceAttach = true;
            attachCooldown = 0;
        }
        return inputOnNegative ? a : b;
    }

    /**
     * Ranks a face as |rpm| plus 1000 when the neighbour generates itself, 800 when its source
     * generates (and is not this block), or 50 when it only has a network. A shaft at 32 RPM
     * driven by a motor scores 832, and a bare generator at 16 scores 1016. A neighbour sourced
     * from this block scores 0, since it is the output.
     */
    private float inputScore(net.minecraft.core.Direction face, float rpm) {
        if (level == null) return 0F;
        if (!(level.getBlockEntity(worldPosition.relative(face)) instanceof KineticBlockEntity wheel)) return 0F;
        if (worldPosition.equals(wheel.source)) return 0F;
        float score = Math.abs(rpm);
        if (Math.abs(wheel.getGeneratedSpeed()) >= 0.5F) {
            score += 1000F;
        } else if (wheel.source != null
                && level.getBlockEntity(wheel.source) instanceof KineticBlockEntity src
                && !worldPosition.equals(src.getBlockPos())
                && Math.abs(src.getGeneratedSpeed()) >= 0.5F) {
            score += 800F;
        } else if (wheel.hasNetwork()) {
            score += 50F;
        }
        return score;
    }

    /**
     * Neighbours sourced from this block read 0, so the output side is never mistaken for input;
     * otherwise it tries theoretical, then generated, then actual speed.
     */
    private float peekInputRpm(net.minecraft.core.Direction face) {
        if (level == null) return 0F;
        if (!(level.getBlockEntity(worldPosition.relative(face)) instanceof KineticBlockEntity wheel)) return 0F;
        if (worldPosition.equals(wheel.source)) return 0F;

        float theo = wheel.getTheoreticalSpeed();
        if (Math.abs(theo) >= 0.5F) return theo;
        float gen = wheel.getGeneratedSpeed();
        if (Math.abs(gen) >= 0.5F) return gen;
        return wheel.getSpeed();
    }

    /**
     * Speeds are quantized before any comparison. The first exit records a zero command without
     * touching any network or sending data when the block is already idle, has no network and has
     * no rebuild pending.
     */
    private void applyOutput(float rpm, boolean resetPlanner) {
        if (resetPlanner) {
            planState.reset();
            lastRev = null;
            lastRatio = 0F;
            pendingNeutral = 0;
            pendingAfterNeutral = 0;
        }
        rpm = quantize(rpm);

        float previousCmd = commandRpm;
        float previousSpeed = speed;
        if (Math.abs(rpm) < 0.5F
                && Math.abs(previousCmd) < 0.5F
                && Math.abs(previousSpeed) < 0.5F
                && !hasNetwork()
                && !forceAttach) {
            commandRpm = 0F;
            return;
        }

        // commandRpm must be set before getGeneratedSpeed below, which reads it.
        commandRpm = rpm;
        ejectFromForeignNetwork();
        overStressed = false;

        float gen = getGeneratedSpeed();
        // Stopping means the new speed is zero while something was still running or attached;
        // signFlip means both old and new speeds spin in opposite directions.
        boolean stopping = Math.abs(gen) < 0.5F
                && (Math.abs(previousCmd) >= 0.5F || Math.abs(previousSpeed) >= 0.5F || hasNetwork());
        boolean signFlip = Math.abs(previousSpeed) >= 0.5F
                && Math.abs(gen) >= 0.5F
                && Math.signum(previousSpeed) != Math.signum(gen);

        if (stopping || signFlip) {
            // stopOwnOutputNetwork also zeroes commandRpm, so after a sign flip the next tick
            // ramps from 0 and, seeing a start, rebuilds the network.
            stopOwnOutputNetwork();
            if (signFlip) forceAttach = true;
        } else if (Math.abs(gen) >= 0.5F) {
            boolean starting = Math.abs(previousSpeed) < 0.5F || Math.abs(previousCmd) < 0.5F;
            boolean chainBroken = !hasNetwork() || outputChainNeedsAttach();
            boolean mustAttach = forceAttach || starting || chainBroken;
            // Inside the attach cooldown a needed rebuild is postponed, and only this block's
            // speed is updated.
            if (mustAttach && attachCooldown <= 0) {
                reattachOwnOutputNetwork(gen);
            } else if (mustAttach) {
                setSpeed(gen);
            } else {
                // Steady running in the same direction rescales existing members in place instead
                // of rebuilding.
                scaleOwnOutputNetwork(previousSpeed, gen);
            }
        }

        // Capacity and stress are pushed again, and overStressed is forced false, so this source
        // never reports overstress.
        refreshStressStats();
        overStressed = false;
        setChanged();
        sendData();
    }

    /** 以本方块为源重建输出网络，并清掉外部元件对本方块的源引用。 */
    private void reattachOwnOutputNetwork(float rpm) {
        // A network that contains foreign members is left rather than detached, so the foreign
        // side is not disturbed. The new network is keyed by this block's position, and its
        // capacity is registered before members attach.
        source = null;
        if (hasNetwork()) {
            if (networkContainsForeign()) {
                setNetwork(null);
            } else {
                try {
                    detachKinetics();
                } catch (StackOverflowError | Exception ignored) {
                }
            }
        }
        setSpeed(rpm);
        setNetwork(worldPosition.asLong());
        getOrCreateNetwork().updateCapacityFor(this, calculateAddedStressCapacity());
        try {
            attachKinetics();
        } catch (StackOverflowError | Exception ignored) {
        }
        scrubForeignClaims();
        forceAttach = false;
        attachCooldown = ATTACH_COOLDOWN;
    }

    /** 按比例直接改写本网络各元件转速，不拆解重连。 */
    private void scaleOwnOutputNetwork(float previousSpeed, float rpm) {
        // Without a network nothing can be scaled, so a rebuild is requested for the next
        // applyOutput instead.
        setSpeed(rpm);
        if (!hasNetwork()) {
            forceAttach = true;
            return;
        }

        // Scaling needs a real same-direction speed change of at least 0.5 RPM; otherwise only
        // this block's own speed changes.
        boolean canScale = Math.abs(previousSpeed) >= 0.5F
                && Math.signum(previousSpeed) == Math.signum(rpm)
                && Math.abs(rpm) >= 0.5F
                && Math.abs(previousSpeed - rpm) >= 0.5F;
        if (!canScale) return;

        // Each eligible member keeps its ratio to this block, so going from 64 to 96 gives factor
        // 1.5 and a member at -64 becomes -96. The input neighbour, foreign generators and members
        // driven through another source chain are skipped.
        float factor = rpm / previousSpeed;
        var inPos = worldPosition.relative(getInputFace());
        for (KineticBlockEntity be : new ArrayList<>(getOrCreateNetwork().members.keySet())) {
            if (be == this || be.getBlockPos().equals(inPos) || isForeignGenerator(be)) continue;
            if (be.source != null && !worldPosition.equals(be.source) && !isSourcedFromUs(be)) continue;
            be.setSpeed(be.getTheoreticalSpeed() * factor);
            be.sendData();
        }
    }

    /**
     * Follows source links for at most 32 hops and stops at the first one that is not a kinetic
     * block entity.
     */
    private boolean isSourcedFromUs(KineticBlockEntity kinetic) {
        if (level == null) return false;
        BlockPos s = kinetic.source;
        for (int i = 0; i < 32 && s != null; ++i) {
            if (worldPosition.equals(s)) return true;
            if (!(level.getBlockEntity(s) instanceof KineticBlockEntity sk)) return false;
            s = sk.source;
        }
        return false;
    }

    /** 拆掉本方块持有的输出网络。 */
    private void stopOwnOutputNetwork() {
        // Two cases. If the network holds nothing foreign, the whole network is detached and the
        // output neighbour is released when it still names this block as its source. Otherwise
        // only members sourced directly from this block are stopped, and this block leaves the
        // network.
        commandRpm = 0F;
        var inPos = worldPosition.relative(getInputFace());

        if (!networkContainsForeign()) {
            if (hasNetwork()) {
                try {
                    detachKinetics();
                } catch (StackOverflowError | Exception ignored) {
                }
            }
            source = null;
            if (Math.abs(speed) >= 1e-3F) setSpeed(0F);
            setNetwork(null);
            if (level != null
                    && level.getBlockEntity(worldPosition.relative(getOutputFace())) instanceof KineticBlockEntity out
                    && worldPosition.equals(out.source)) {
                out.source = null;
                out.setSpeed(0F);
                out.sendData();
            }
            return;
        }

        if (hasNetwork()) {
            for (KineticBlockEntity be : new ArrayList<>(getOrCreateNetwork().members.keySet())) {
                if (be == this || !worldPosition.equals(be.source)) continue;
                if (be.getBlockPos().equals(inPos) || isForeignGenerator(be)) continue;
                be.source = null;
                be.setSpeed(0F);
                be.sendData();
            }
        }
        source = null;
        if (Math.abs(speed) >= 1e-3F) setSpeed(0F);
        setNetwork(null);
    }

    private void ejectFromForeignNetwork() {
        // Drops a source pointing at the input neighbour or at another generator, releases an
        // input neighbour that names this block as its source, and leaves any network that holds
        // foreign members, forcing a rebuild.
        var inPos = worldPosition.relative(getInputFace());
        if (hasSource() && source != null && !source.equals(worldPosition)
                && (source.equals(inPos) || isForeignGeneratorPos(source))) {
            source = null;
        }
        if (level != null && level.getBlockEntity(inPos) instanceof KineticBlockEntity in && worldPosition.equals(in.source)) {
            in.source = null;
        }
        if (hasNetwork() && networkContainsForeign()) {
            setNetwork(null);
            source = null;
            forceAttach = true;
            attachCooldown = 0;
        }
    }

    /**
     * After a rebuild, clears this block as the source of the input neighbour or any generator
     * that ended up in the network.
     */
    private void scrubForeignClaims() {
        if (!hasNetwork()) return;
        var inPos = worldPosition.relative(getInputFace());
        for (KineticBlockEntity be : new ArrayList<>(getOrCreateNetwork().members.keySet())) {
            if (be == this) continue;
            if ((be.getBlockPos().equals(inPos) || isForeignGenerator(be)) && worldPosition.equals(be.source)) {
                be.source = null;
            }
        }
    }

    /**
     * The input neighbour counts as foreign even when it generates nothing.
     */
    private boolean networkContainsForeign() {
        if (!hasNetwork()) return false;
        var inPos = worldPosition.relative(getInputFace());
        for (KineticBlockEntity be : getOrCreateNetwork().members.keySet()) {
            if (be == this) continue;
            if (be.getBlockPos().equals(inPos) || isForeignGenerator(be)) return true;
        }
        return false;
    }

    private boolean isForeignGenerator(KineticBlockEntity be) {
        return be != this && Math.abs(be.getGeneratedSpeed()) >= 0.5F;
    }

    private boolean isForeignGeneratorPos(BlockPos pos) {
        if (level == null) return false;
        return level.getBlockEntity(pos) instanceof KineticBlockEntity be && isForeignGenerator(be);
    }

    /**
     * Walks outward along the output axis. It returns true at the first block that is outside this
     * network, nearly still, or has an orphaned side neighbour. It returns false at a non-kinetic
     * block, a foreign generator, a block without IRotate, or a block with no shaft continuing
     * outward.
     */
    private boolean outputChainNeedsAttach() {
        if (level == null || Math.abs(commandRpm) < 0.5F) return false;
        if (!hasNetwork()) return true;

        var out = getOutputFace();
        BlockPos cursor = worldPosition.relative(out);
        for (int hop = 0; hop < CHAIN_SCAN_HOPS; ++hop) {
            if (!(level.getBlockEntity(cursor) instanceof KineticBlockEntity kinetic) || isForeignGenerator(kinetic)) {
                return false;
            }
            BlockState st = kinetic.getBlockState();
            if (!(st.getBlock() instanceof IRotate rot)) {
                return false;
            }
            // A first neighbour with no shaft facing either way along the axis is judged on its
            // own membership and speed, and the walk ends there.
            if (!rot.hasShaftTowards(level, cursor, st, out.getOpposite()) && hop == 0
                    && !rot.hasShaftTowards(level, cursor, st, out)) {
                return !isMemberOfOurNetwork(kinetic) || Math.abs(kinetic.getSpeed()) < 0.5F;
            }
            if (!isMemberOfOurNetwork(kinetic) || Math.abs(kinetic.getSpeed()) < 0.5F) {
                return true;
            }
            if (hasOrphanSideKinetic(cursor, out, kinetic)) {
                return true;
            }
            if (!rot.hasShaftTowards(level, cursor, st, out)) {
                return false;
            }
            cursor = cursor.relative(out);
        }
        return false;
    }

    private boolean isMemberOfOurNetwork(KineticBlockEntity kinetic) {
        // Membership is judged by equal network ids, not by the members map.
        return hasNetwork() && kinetic.network != null && kinetic.network.equals(network);
    }

    /**
     * Checks the four neighbours off the axis. A neighbour counts when the shafts face each other
     * or either block is a cog, without checking that the cogs mesh. Any counted neighbour outside
     * this network or nearly still makes it return true.
     */
    private boolean hasOrphanSideKinetic(BlockPos node, net.minecraft.core.Direction axisDir, KineticBlockEntity nodeKe) {
        if (level == null) return false;
        BlockState nodeSt = nodeKe.getBlockState();
        for (var dir : net.minecraft.core.Direction.values()) {
            if (dir.getAxis() == axisDir.getAxis()) continue;
            BlockPos side = node.relative(dir);
            if (!(level.getBlockEntity(side) instanceof KineticBlockEntity sideKe)) continue;
            if (isForeignGenerator(sideKe)) continue;
            BlockState sideSt = sideKe.getBlockState();
            if (!(nodeSt.getBlock() instanceof IRotate nodeRot) || !(sideSt.getBlock() instanceof IRotate sideRot)) {
                continue;
            }
            boolean coupled = nodeRot.hasShaftTowards(level, node, nodeSt, dir)
                    && sideRot.hasShaftTowards(level, side, sideSt, dir.getOpposite());
            boolean likelyCog = (ICogWheel.isSmallCog(sideSt) || ICogWheel.isLargeCog(sideSt))
                    || (ICogWheel.isSmallCog(nodeSt) || ICogWheel.isLargeCog(nodeSt));
            if (!coupled && !likelyCog) continue;
            if (!isMemberOfOurNetwork(sideKe) || Math.abs(sideKe.getSpeed()) < 0.5F) {
                return true;
            }
        }
        return false;
    }

    private void refreshStressStats() {
        overStressed = false;
        if (hasNetwork()) {
            // Capacity and stress are updated for this block before the network totals are
            // recomputed.
            getOrCreateNetwork().updateCapacityFor(this, calculateAddedStressCapacity());
            getOrCreateNetwork().updateStressFor(this, calculateStressApplied());
            getOrCreateNetwork().updateCapacity();
            getOrCreateNetwork().updateStress();
        }
    }

    /**
     * RPM_STEP is 1, so this rounds to whole RPM and clamps to 256: -37.6 gives -38, 300 gives
     * 256, 0.7 gives 1, and 0.4 gives 0.
     */
    private static float quantize(float rpm) {
        if (Math.abs(rpm) < 0.5F) return 0F;
        int steps = Math.max(1, Math.round(Math.abs(rpm) / RPM_STEP));
        float mag = Mth.clamp(steps * RPM_STEP, RPM_STEP, CREATE_RPM_CEILING);
        return Math.copySign(mag, rpm);
    }

    /**
     * Moves at most maxDelta toward the target and lands exactly on it when close enough: 10
     * toward 100 with maxDelta 56 gives 66.
     */
    private static float step(float current, float target, float maxDelta) {
        float d = target - current;
        if (Math.abs(d) <= maxDelta) return target;
        return current + Math.copySign(maxDelta, d);
    }

    public float getLastRatio() {
        return lastRatio;
    }

    @Nullable
    public ReverseStopLogic.Decision getLastReverseDecision() {
        return lastRev;
    }

    /**
     * Reflects only the last planner decision; applyOutput with resetPlanner clears it.
     */
    public boolean isReverseBraking() {
        return lastRev != null && lastRev.isActivelyReversing();
    }

    @Override
    public boolean addToGoggleTooltip(java.util.List<net.minecraft.network.chat.Component> tooltip, boolean isPlayerSneaking) {
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        com.simibubi.create.foundation.utility.CreateLang.translate("gui.goggles.generator_stats")
                .forGoggles(tooltip);
        com.simibubi.create.foundation.utility.CreateLang.translate("tooltip.capacityProvided")
                .style(net.minecraft.ChatFormatting.GRAY)
                .forGoggles(tooltip);

        float theo = getTheoreticalSpeed();
        float cap = calculateAddedStressCapacity();
        // When theoretical speed is non-zero, the scaling makes the stress figure equal capacity
        // times generated speed; 16384 at 32 RPM shows 524288.
        if (!net.minecraft.util.Mth.equal(theo, getGeneratedSpeed()) && theo != 0) {
            cap *= getGeneratedSpeed() / theo;
        }
        float su = Math.abs(cap * theo);
        com.simibubi.create.foundation.utility.CreateLang.number(su)
                .translate("generic.unit.stress")
                .style(net.minecraft.ChatFormatting.AQUA)
                .space()
                .add(com.simibubi.create.foundation.utility.CreateLang.translate("gui.goggles.at_current_speed")
                        .style(net.minecraft.ChatFormatting.DARK_GRAY))
                .forGoggles(tooltip, 1);

        tooltip.add(net.minecraft.network.chat.Component.literal(""));
        tooltip.add(net.minecraft.network.chat.Component.literal(
                String.format("输入面: %s  %.0f RPM", getInputFace().getSerializedName(), visualInputRpm))
                .withStyle(net.minecraft.ChatFormatting.GRAY));
        tooltip.add(net.minecraft.network.chat.Component.literal(
                String.format("输出面: %s  %.0f RPM", getOutputFace().getSerializedName(), getSpeed()))
                .withStyle(net.minecraft.ChatFormatting.GRAY));

        // seekerPos is non-null whenever isBound is true.
        String bind = isBound() ? seekerPos.getX() + ", " + seekerPos.getY() + ", " + seekerPos.getZ() : "—";
        tooltip.add(net.minecraft.network.chat.Component.literal("绑定: " + bind).withStyle(net.minecraft.ChatFormatting.YELLOW));
        tooltip.add(net.minecraft.network.chat.Component.literal(String.format("比例: %.0f%%  相位: %s  驱动: %s",
                lastRatio * 100.0f,
                planState.phase == null ? "STOP" : planState.phase.name(),
                planState.driveSign < 0 ? "后退" : planState.driveSign > 0 ? "前进" : "—"))
                .withStyle(net.minecraft.ChatFormatting.GRAY));
        // Live values are used only when the seeker is in this dimension (or no dimension is
        // stored) and has a track route; otherwise the stored planner values are shown with a
        // fixed 220 braking start.
        double showDist = planState.approachDist;
        float showCap = planState.stationCap;
        if (level != null && seekerPos != null && (seekerDim == null || seekerDim.equals(level.dimension())) && level.getBlockEntity(seekerPos) instanceof com.example.examplemod.block.entity.TrackSeekerBlockEntity seeker && seeker.hasTrackRoute()) {
            showDist = seeker.getTrackDistance();
            var motion = Math.max(planState.closingSpeed, planState.worldSpeed);
            // Mirrors the tick's maxOut formula of three times input, but without the 256 ceiling.
            float target = Math.max(1.0f, Math.abs(visualInputRpm) * 3.0f);
            double liveStart = AutoGearboxLogic.liveApproachStart(motion, target, lastRatio);
            showCap = AutoGearboxLogic.stationRatioEnvelope(showDist, liveStart, AutoGearboxLogic.CREEP_DISTANCE);
            tooltip.add(net.minecraft.network.chat.Component.literal(String.format("到站限速: %.0f%%  (轨距 %.1f / 起刹 %.0f)", showCap * 100f, showDist, liveStart))
                    .withStyle(net.minecraft.ChatFormatting.AQUA));
            tooltip.add(net.minecraft.network.chat.Component.literal(String.format("搜寻器方向: %s", seeker.getTrackDriveSign() < 0 ? "后退" : seeker.getTrackDriveSign() > 0 ? "前进" : "判定中"))
                    .withStyle(net.minecraft.ChatFormatting.DARK_AQUA));
            tooltip.add(net.minecraft.network.chat.Component.literal(String.format("输出极性: %s%s",
                    planState.polarityFlipped ? "反" : "正",
                    planState.signCorrectVotes > 0 ? " 校正中" : ""))
                    .withStyle(net.minecraft.ChatFormatting.GRAY));
            // The curve line is skipped when the distance is infinite, NaN or at least 1e6.
            if (Double.isFinite(seeker.getNextCurveDistance()) && seeker.getNextCurveDistance() < 1000000.0) {
                tooltip.add(net.minecraft.network.chat.Component.literal(String.format("前方弯道: %.1f  限速比例: %.0f%%",
                        seeker.getNextCurveDistance(), seeker.getCurveSpeedFactor() * 100f))
                        .withStyle(net.minecraft.ChatFormatting.DARK_AQUA));
            }
        } else {
            tooltip.add(net.minecraft.network.chat.Component.literal(String.format("到站限速: %.0f%%  (距 %.1f / 起刹 %.0f)", showCap * 100f, showDist, 220.0))
                    .withStyle(net.minecraft.ChatFormatting.AQUA));
        }
        if (isReverseBraking()) {
            tooltip.add(net.minecraft.network.chat.Component.literal("反转制动中 (实际RPM超预定≥30)")
                    .withStyle(net.minecraft.ChatFormatting.RED));
        }
        return true;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        AutoGearboxLogic.saveBind(tag, seekerDim, seekerPos);
        tag.putFloat("commandRpm", commandRpm);
        tag.putFloat("lastRatio", lastRatio);
        tag.putInt("arriveHold", arriveHold);
        tag.putInt("attachCooldown", attachCooldown);
        tag.putBoolean("inputOnNegative", inputOnNegative);
        tag.putBoolean("inputLocked", inputLocked);
        tag.putBoolean("inputFaceKnown", inputFaceKnown);
        tag.putInt("inputLockRemain", inputLockRemain);
        tag.putInt("pendingNeutral", pendingNeutral);
        tag.putFloat("pendingAfterNeutral", pendingAfterNeutral);
        tag.putFloat("visualInputRpm", visualInputRpm);
        planState.write(tag);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        var bind = AutoGearboxLogic.loadBind(tag);
        seekerDim = bind.dim();
        seekerPos = bind.pos();
        commandRpm = tag.contains("commandRpm") ? tag.getFloat("commandRpm") : 0F;
        lastRatio = tag.contains("lastRatio") ? tag.getFloat("lastRatio") : 0F;
        arriveHold = tag.contains("arriveHold") ? tag.getInt("arriveHold") : 0;
        attachCooldown = tag.contains("attachCooldown") ? tag.getInt("attachCooldown") : 0;
        inputOnNegative = !tag.contains("inputOnNegative") || tag.getBoolean("inputOnNegative");
        inputLocked = tag.getBoolean("inputLocked");
        inputFaceKnown = tag.getBoolean("inputFaceKnown") || tag.contains("inputOnNegative");
        inputLockRemain = tag.contains("inputLockRemain") ? tag.getInt("inputLockRemain") : 0;
        pendingNeutral = tag.contains("pendingNeutral") ? tag.getInt("pendingNeutral") : 0;
        pendingAfterNeutral = tag.contains("pendingAfterNeutral") ? tag.getFloat("pendingAfterNeutral") : 0F;
        visualInputRpm = tag.contains("visualInputRpm") ? tag.getFloat("visualInputRpm") : 0F;
        planState.read(tag);
        overStressed = false;
        // A full server-side load of a bound gearbox arms the same kickstart as requestKickstart,
        // so the output network is rebuilt after loading.
        if (!clientPacket && isBound()) {
            kickstartRemain = KICKSTART_TICKS;
            forceAttach = true;
            attachCooldown = 0;
        }
    }
}
