// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: KineticBlockEntityVisual.
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.visual.AbstractBlockEntityVisual;

public abstract class KineticBlockEntityVisual<T extends KineticBlockEntity> extends AbstractBlockEntityVisual<T> {
    public KineticBlockEntityVisual(VisualizationContext context, T blockEntity, float partialTick) {
        super(context, blockEntity, partialTick);
    }

    // Overstressed networks show red shafts.
    protected void applyOverstressEffect(KineticBlockEntity blockEntity, RotatingInstance... instances) {
        int color = blockEntity.isOverStressed() ? 0xFF0000 : 0xFFFFFF;
        for (RotatingInstance instance : instances) {
            instance.setColor(color).setChanged();
        }
    }
}
