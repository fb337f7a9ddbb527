/*
 * Draws the auto gearbox as two half-shaft instances, one for each face along the block's axis,
 * each turning at the speed the block entity reports for that face. keys and faces are parallel
 * lists: entry i of one belongs with entry i of the other. They are filled together in the
 * constructor and cleared together in _delete. Both update and tick re-read the speeds each time,
 * so the halves follow speed changes on every visual tick. Overstress tint, lighting and crumbling
 * are applied to both halves alike.
 */
package com.example.examplemod.createcompat;

import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityVisual;
import com.simibubi.create.content.kinetics.base.RotatingInstance;
import com.simibubi.create.foundation.render.AllInstanceTypes;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.visual.TickableVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.instance.AbstractInstance;
import dev.engine_room.flywheel.lib.model.Models;
import dev.engine_room.flywheel.lib.visual.SimpleTickableVisual;

import java.util.ArrayList;
import java.util.function.Consumer;

import net.createmod.catnip.data.Iterate;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class KineticAutoGearboxVisual extends KineticBlockEntityVisual<KineticAutoGearboxBlockEntity> implements SimpleTickableVisual {
    /**
     * Holds the shaft-half instances, index-matched with faces. The capacity is 2 because an axis
     * has exactly two directions.
     */
    protected final ArrayList<RotatingInstance> keys = new ArrayList<>(2);
    protected final ArrayList<Direction> faces = new ArrayList<>(2);

    public KineticAutoGearboxVisual(VisualizationContext context, KineticAutoGearboxBlockEntity blockEntity, float partialTick) {
        super(context, blockEntity, partialTick);

        // The block state must carry the AXIS property. directionsInAxis yields both ends of that
        // axis, so for axis X the loop runs twice, once for each facing.
        Direction.Axis axis = blockState.getValue(BlockStateProperties.AXIS);
        for (Direction dir : Iterate.directionsInAxis(axis)) {
            float speed = blockEntity.speedForVisualFace(dir);
            RotatingInstance instance = instancerProvider()
                    .instancer(AllInstanceTypes.ROTATING, Models.partial(AllPartialModels.SHAFT_HALF))
                    .createInstance();
            instance.setup(blockEntity, speed)
                    .setPosition(getVisualPosition())
                    .rotateToFace(Direction.SOUTH, dir)
                    .setChanged();
            keys.add(instance);
            faces.add(dir);
        }
    }

    /**
     * Re-applies each half's current face speed, then applies the overstress effect to both halves
     * together.
     */
    private void refreshSpeeds() {
        for (int i = 0; i < keys.size(); i++) {
            Direction dir = faces.get(i);
            float speed = blockEntity.speedForVisualFace(dir);
            keys.get(i).setup(blockEntity, speed).setChanged();
        }
        applyOverstressEffect(blockEntity, keys.toArray(RotatingInstance[]::new));
    }

    @Override
    public void update(float partialTick) {
        refreshSpeeds();
    }

    @Override
    public void tick(TickableVisual.Context context) {
        refreshSpeeds();
    }

    @Override
    public void updateLight(float partialTick) {
        // Recomputes light for both halves from the block's current position.
        relight(keys.toArray(RotatingInstance[]::new));
    }

    @Override
    protected void _delete() {
        keys.forEach(AbstractInstance::delete);
        keys.clear();
        faces.clear();
    }

    @Override
    public void collectCrumblingInstances(Consumer<Instance> consumer) {
        // Lets the block-breaking crack overlay draw on both shaft halves.
        keys.forEach(consumer);
    }
}
