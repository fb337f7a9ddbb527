// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Create.
package com.simibubi.create;

import java.util.Map;

import com.simibubi.create.content.kinetics.TorquePropagator;

import net.minecraft.resources.ResourceLocation;

public class Create {
    public static final String ID = "create";
    public static final TorquePropagator TORQUE_PROPAGATOR = new TorquePropagator();

    // Create's English strings for the goggle keys; the host adds them to the lang map.
    public static final Map<String, String> EN_US = Map.of(
        "create.gui.goggles.kinetic_stats", "Kinetic Stats:",
        "create.gui.goggles.generator_stats", "Generator Stats:",
        "create.gui.goggles.at_current_speed", "at current speed",
        "create.tooltip.stressImpact", "Kinetic Stress Impact:",
        "create.tooltip.capacityProvided", "Kinetic Stress Capacity:",
        "create.generic.unit.stress", "su"
    );

    public static ResourceLocation asResource(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }
}
