// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ModelManager.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Keeps the model ids registered through ModelEvent.RegisterAdditional; any other id gives the missing model. */
public class ModelManager {
    public static final ModelResourceLocation MISSING =
            new ModelResourceLocation(ResourceLocation.fromNamespaceAndPath("minecraft", "builtin/missing"), "missing");

    private final Set<ModelResourceLocation> registered = new LinkedHashSet<>();
    private final Map<ModelResourceLocation, BakedModel> baked = new HashMap<>();
    private final BakedModel missing = new IdModel(MISSING);

    /** Stand-in hook: the set that ModelEvent.RegisterAdditional fills. */
    public Set<ModelResourceLocation> registeredModels() {
        return registered;
    }

    public BakedModel getModel(ModelResourceLocation location) {
        if (!registered.contains(location)) {
            return missing;
        }
        return baked.computeIfAbsent(location, IdModel::new);
    }

    /** A model known only by its id. */
    public record IdModel(ModelResourceLocation id) implements BakedModel {
        @Override
        public String toString() {
            return id.toString();
        }
    }
}
