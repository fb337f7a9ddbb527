// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Models.
package dev.engine_room.flywheel.lib.model;

import java.util.HashMap;
import java.util.Map;

import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;

public final class Models {
    private static final Map<PartialModel, Model> PARTIAL = new HashMap<>();

    private Models() {
    }

    // One model per partial model, named after it.
    public static Model partial(PartialModel partial) {
        return PARTIAL.computeIfAbsent(partial, p -> new Model() {
            @Override
            public String toString() {
                return "model:" + p.modelLocation();
            }
        });
    }
}
