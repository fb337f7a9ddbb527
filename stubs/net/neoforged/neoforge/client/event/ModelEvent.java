// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ModelEvent.
package net.neoforged.neoforge.client.event;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event {
    protected ModelEvent() {
    }

    /** Extra standalone models to load; they go to the ModelManager of Minecraft.getInstance(). */
    public static class RegisterAdditional extends ModelEvent implements IModBusEvent {
        private final Set<ModelResourceLocation> models;

        public RegisterAdditional() {
            this.models = Minecraft.getInstance().getModelManager().registeredModels();
        }

        public void register(ModelResourceLocation model) {
            if (!ModelResourceLocation.STANDALONE_VARIANT.equals(model.variant())) {
                throw new IllegalArgumentException("Side-loaded models must use the '"
                        + ModelResourceLocation.STANDALONE_VARIANT + "' variant: " + model);
            }
            models.add(model);
        }
    }
}
