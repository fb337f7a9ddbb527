// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: AllPartialModels.
package com.simibubi.create;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

public class AllPartialModels {
    public static final PartialModel SHAFT_HALF = block("shaft_half");

    private static PartialModel block(String path) {
        return PartialModel.of(Create.asResource("block/" + path));
    }
}
