// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: TorquePropagator.
package com.simibubi.create.content.kinetics;

import java.util.HashMap;
import java.util.Map;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.world.level.LevelAccessor;

// Kinetic networks by level and network id.
public class TorquePropagator {
    private final Map<LevelAccessor, Map<Long, KineticNetwork>> networks = new HashMap<>();

    public KineticNetwork getOrCreateNetworkFor(KineticBlockEntity be) {
        Long id = be.network;
        if (id == null) return null;
        Map<Long, KineticNetwork> map = networks.computeIfAbsent(be.getLevel(), l -> new HashMap<>());
        return map.computeIfAbsent(id, i -> {
            KineticNetwork network = new KineticNetwork();
            network.id = i;
            return network;
        });
    }

    void forget(LevelAccessor world, Long id) {
        Map<Long, KineticNetwork> map = networks.get(world);
        if (map != null) map.remove(id);
    }
}
