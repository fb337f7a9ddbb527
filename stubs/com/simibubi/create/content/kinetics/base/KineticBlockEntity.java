// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: KineticBlockEntity.
package com.simibubi.create.content.kinetics.base;

import java.util.List;

import com.simibubi.create.Create;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.RotationPropagator;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.utility.CreateLang;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

// Speed, source and network id of a kinetic block; stress values come from BlockStressValues.
public class KineticBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    public @Nullable Long network;
    public @Nullable BlockPos source;
    public boolean networkDirty;
    public boolean updateSpeed = true;

    protected float speed;
    protected float capacity;
    protected float stress;
    protected boolean overStressed;
    protected float lastStressApplied;
    protected float lastCapacityProvided;
    private int networkSize;

    public KineticBlockEntity(BlockEntityType<?> typeIn, BlockPos pos, BlockState state) {
        super(typeIn, pos, state);
    }

    @Override
    public void initialize() {
        if (hasNetwork() && level != null && !level.isClientSide) {
            KineticNetwork kn = getOrCreateNetwork();
            if (!kn.initialized) kn.initFromTE(capacity, stress, networkSize);
            kn.addSilently(this, lastCapacityProvided, lastStressApplied);
        }
        super.initialize();
    }

    @Override
    public void tick() {
        // Each tick only attaches pending kinetics and then updates a dirty network; unlike
        // Create, which periodically checks that the source block entity still exists and still
        // turns, this stub never rechecks the source, so a stale source stays set.
        if (level != null && !level.isClientSide && needsSpeedUpdate()) attachKinetics();
        super.tick();
        if (level == null || level.isClientSide) return;
        if (networkDirty) {
            if (hasNetwork()) getOrCreateNetwork().updateNetwork();
            networkDirty = false;
        }
    }

    public void updateFromNetwork(float maxStress, float currentStress, int networkSize) {
        networkDirty = false;
        this.capacity = maxStress;
        this.stress = currentStress;
        this.networkSize = networkSize;
        boolean nowOverStressed = maxStress < currentStress;
        setChanged();
        if (nowOverStressed != overStressed) {
            float prev = getSpeed();
            overStressed = nowOverStressed;
            onSpeedChanged(prev);
            sendData();
        }
    }

    protected Block getStressConfigKey() {
        return getBlockState().getBlock();
    }

    public float calculateStressApplied() {
        float impact = (float) BlockStressValues.getImpact(getStressConfigKey());
        lastStressApplied = impact;
        return impact;
    }

    public float calculateAddedStressCapacity() {
        float added = (float) BlockStressValues.getCapacity(getStressConfigKey());
        lastCapacityProvided = added;
        return added;
    }

    /**
     * Here a speed change only marks the block entity changed; Create's version also raises a
     * flicker tally when the speed starts, stops or reverses.
     */
    public void onSpeedChanged(float previousSpeed) {
        setChanged();
    }

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        compound.putFloat("Speed", speed);
        if (needsSpeedUpdate()) compound.putBoolean("NeedsSpeedUpdate", true);
        if (hasSource()) compound.putLong("Source", source.asLong());
        if (hasNetwork()) {
            CompoundTag networkTag = new CompoundTag();
            networkTag.putLong("Id", network);
            networkTag.putFloat("Stress", stress);
            networkTag.putFloat("Capacity", capacity);
            networkTag.putInt("Size", getOrCreateNetwork().getSize());
            if (lastStressApplied != 0) networkTag.putFloat("AddedStress", lastStressApplied);
            if (lastCapacityProvided != 0) networkTag.putFloat("AddedCapacity", lastCapacityProvided);
            compound.put("Network", networkTag);
        }
        super.write(compound, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        clearKineticInformation();
        speed = compound.getFloat("Speed");
        if (compound.contains("Source")) source = BlockPos.of(compound.getLong("Source"));
        if (compound.contains("Network")) {
            CompoundTag networkTag = compound.getCompound("Network");
            network = networkTag.getLong("Id");
            stress = networkTag.getFloat("Stress");
            capacity = networkTag.getFloat("Capacity");
            networkSize = networkTag.getInt("Size");
            lastStressApplied = networkTag.getFloat("AddedStress");
            lastCapacityProvided = networkTag.getFloat("AddedCapacity");
            overStressed = capacity < stress;
        }
        super.read(compound, registries, clientPacket);
    }

    public void clearKineticInformation() {
        speed = 0;
        source = null;
        network = null;
        overStressed = false;
        stress = 0;
        capacity = 0;
        lastStressApplied = 0;
        lastCapacityProvided = 0;
    }

    public float getGeneratedSpeed() {
        return 0;
    }

    public boolean isSource() {
        return false;
    }

    public float getSpeed() {
        if (overStressed) return 0;
        return getTheoreticalSpeed();
    }

    public float getTheoreticalSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean hasSource() {
        return source != null;
    }

    public void setSource(BlockPos source) {
        this.source = source;
        if (level == null || level.isClientSide) return;
        BlockEntity be = level.getBlockEntity(source);
        if (!(be instanceof KineticBlockEntity sourceBE)) {
            removeSource();
            return;
        }
        setNetwork(sourceBE.network);
    }

    public void removeSource() {
        float prevSpeed = getSpeed();
        speed = 0;
        source = null;
        setNetwork(null);
        onSpeedChanged(prevSpeed);
    }

    public void setNetwork(@Nullable Long networkIn) {
        if (java.util.Objects.equals(network, networkIn)) return;
        if (network != null) getOrCreateNetwork().remove(this);
        network = networkIn;
        setChanged();
        if (networkIn == null) return;
        KineticNetwork kn = getOrCreateNetwork();
        kn.initialized = true;
        kn.add(this);
    }

    public KineticNetwork getOrCreateNetwork() {
        return Create.TORQUE_PROPAGATOR.getOrCreateNetworkFor(this);
    }

    public boolean hasNetwork() {
        return network != null;
    }

    public boolean isOverStressed() {
        return overStressed;
    }

    public boolean needsSpeedUpdate() {
        return updateSpeed;
    }

    // Joins the network and hands this block's speed to connected neighbours (RotationPropagator).
    public void attachKinetics() {
        updateSpeed = false;
        if (level == null || level.isClientSide) return;
        if (hasNetwork()) getOrCreateNetwork().add(this);
        RotationPropagator.handleAdded(level, worldPosition, this);
    }

    // Neighbours driven by this block lose their source.
    public void detachKinetics() {
        if (level == null || level.isClientSide) return;
        RotationPropagator.handleRemoved(level, worldPosition, this);
    }

    @Override
    public void setRemoved() {
        if (level != null && !level.isClientSide) {
            if (hasNetwork()) getOrCreateNetwork().remove(this);
            detachKinetics();
        }
        super.setRemoved();
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        float impact = calculateStressApplied();
        if (Math.abs(impact) < 1.0E-5F) return false;
        CreateLang.translate("gui.goggles.kinetic_stats").forGoggles(tooltip);
        CreateLang.translate("tooltip.stressImpact").style(ChatFormatting.GRAY).forGoggles(tooltip);
        CreateLang.number(impact * Math.abs(getTheoreticalSpeed()))
            .translate("generic.unit.stress")
            .style(ChatFormatting.AQUA)
            .space()
            .add(CreateLang.translate("gui.goggles.at_current_speed").style(ChatFormatting.DARK_GRAY))
            .forGoggles(tooltip, 1);
        return true;
    }
}
