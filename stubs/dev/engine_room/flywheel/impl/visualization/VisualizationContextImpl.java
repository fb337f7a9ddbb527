// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: VisualizationContextImpl.
package dev.engine_room.flywheel.impl.visualization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.instance.InstanceHandle;
import dev.engine_room.flywheel.api.instance.InstanceType;
import dev.engine_room.flywheel.api.instance.Instancer;
import dev.engine_room.flywheel.api.instance.InstancerProvider;
import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;

import net.minecraft.core.Vec3i;

// The host's visualization context: instances are recorded (model, changes, deletion) instead of drawn.
public final class VisualizationContextImpl implements VisualizationContext, InstancerProvider {
    private final Vec3i renderOrigin;
    private final List<Recorded> instances = new ArrayList<>();

    public VisualizationContextImpl(Vec3i renderOrigin) {
        this.renderOrigin = renderOrigin;
    }

    @Override
    public InstancerProvider instancerProvider() {
        return this;
    }

    @Override
    public Vec3i renderOrigin() {
        return renderOrigin;
    }

    @Override
    public <I extends Instance> Instancer<I> instancer(InstanceType<I> type, Model model) {
        // Each instance the returned instancer creates is only appended to the list here and
        // nothing is drawn, whereas Flywheel hands instances to its rendering engine.
        return () -> {
            Recorded handle = new Recorded(model);
            I instance = type.create(handle);
            handle.instance = instance;
            instances.add(handle);
            return instance;
        };
    }

    // Every instance made through this context, in order (deleted ones included).
    public List<Recorded> instances() {
        return Collections.unmodifiableList(instances);
    }

    public static final class Recorded implements InstanceHandle {
        private final Model model;
        private Instance instance;
        private int changes;
        private boolean deleted;

        Recorded(Model model) {
            this.model = model;
        }

        public Model model() {
            return model;
        }

        public Instance instance() {
            return instance;
        }

        @Override
        public void setChanged() {
            // Only counts the change; nothing is re-uploaded.
            changes++;
        }

        @Override
        public void setDeleted() {
            // Only flags the instance; it stays in the recorded list.
            deleted = true;
        }

        @Override
        public String toString() {
            return model + " " + instance + (deleted ? " (deleted)" : "") + " changes=" + changes;
        }
    }
}
