// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: KineticNetwork.
package com.simibubi.create.content.kinetics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.simibubi.create.Create;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

// Members with their stress impact per RPM, sources with their capacity per RPM.
public class KineticNetwork {
    public Long id;
    public boolean initialized;
    public Map<KineticBlockEntity, Float> sources = new HashMap<>();
    public Map<KineticBlockEntity, Float> members = new HashMap<>();
    private float currentCapacity;
    private float currentStress;

    /**
     * This stub ignores the members count. Create keeps all three arguments as totals for parts of
     * the network that are not loaded yet and counts them in its sums and its size.
     */
    public void initFromTE(float maxStress, float currentStress, int members) {
        this.currentCapacity = maxStress;
        this.currentStress = currentStress;
        initialized = true;
        updateStress();
        updateCapacity();
    }

    /**
     * lastCapacity and lastStress are ignored here; Create uses them to take this block's share
     * back out of those unloaded totals.
     */
    public void addSilently(KineticBlockEntity be, float lastCapacity, float lastStress) {
        if (members.containsKey(be)) return;
        if (be.isSource()) sources.put(be, be.calculateAddedStressCapacity());
        members.put(be, be.calculateStressApplied());
    }

    public void add(KineticBlockEntity be) {
        if (members.containsKey(be)) return;
        if (be.isSource()) sources.put(be, be.calculateAddedStressCapacity());
        members.put(be, be.calculateStressApplied());
        be.updateFromNetwork(currentCapacity, currentStress, getSize());
        be.networkDirty = true;
    }

    public void updateCapacityFor(KineticBlockEntity be, float capacity) {
        sources.put(be, capacity);
        updateCapacity();
    }

    public void updateStressFor(KineticBlockEntity be, float stress) {
        members.put(be, stress);
        updateStress();
    }

    public void remove(KineticBlockEntity be) {
        if (!members.containsKey(be)) return;
        sources.remove(be);
        members.remove(be);
        be.updateFromNetwork(0, 0, 0);
        if (members.isEmpty()) {
            if (be.getLevel() != null) Create.TORQUE_PROPAGATOR.forget(be.getLevel(), id);
            return;
        }
        members.keySet().iterator().next().networkDirty = true;
    }

    public void sync() {
        for (KineticBlockEntity be : members.keySet()) {
            be.updateFromNetwork(currentCapacity, currentStress, getSize());
        }
    }

    public void updateCapacity() {
        float capacity = calculateCapacity();
        if (capacity != currentCapacity) {
            currentCapacity = capacity;
            sync();
        }
    }

    public void updateStress() {
        float stress = calculateStress();
        if (stress != currentStress) {
            currentStress = stress;
            sync();
        }
    }

    public void updateNetwork() {
        float stress = calculateStress();
        float capacity = calculateCapacity();
        if (stress != currentStress || capacity != currentCapacity) {
            currentStress = stress;
            currentCapacity = capacity;
            sync();
        }
    }

    public float calculateCapacity() {
        float total = 0;
        for (Iterator<KineticBlockEntity> it = sources.keySet().iterator(); it.hasNext(); ) {
            KineticBlockEntity be = it.next();
            if (isGone(be)) {
                it.remove();
                continue;
            }
            total += getActualCapacityOf(be);
        }
        return total;
    }

    public float calculateStress() {
        float total = 0;
        for (Iterator<KineticBlockEntity> it = members.keySet().iterator(); it.hasNext(); ) {
            KineticBlockEntity be = it.next();
            if (isGone(be)) {
                it.remove();
                continue;
            }
            total += getActualStressOf(be);
        }
        return total;
    }

    private static boolean isGone(KineticBlockEntity be) {
        return be.getLevel() == null || be.getLevel().getBlockEntity(be.getBlockPos()) != be;
    }

    public float getActualCapacityOf(KineticBlockEntity be) {
        return sources.getOrDefault(be, 0f) * Math.abs(be.getGeneratedSpeed());
    }

    public float getActualStressOf(KineticBlockEntity be) {
        return members.getOrDefault(be, 0f) * Math.abs(be.getTheoreticalSpeed());
    }

    public int getSize() {
        return members.size();
    }
}
