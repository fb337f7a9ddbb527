// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: RotatingInstance.
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.api.instance.InstanceHandle;
import dev.engine_room.flywheel.api.instance.InstanceType;
import dev.engine_room.flywheel.lib.instance.AbstractInstance;
import dev.engine_room.flywheel.lib.instance.FlatLit;

import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.state.BlockState;

// A spinning model: what it holds is what the shader would get (speed, axis, position, facing, colour, light).
public class RotatingInstance extends AbstractInstance implements FlatLit {
    public float x;
    public float y;
    public float z;
    public float rotationalSpeed;
    public Direction.Axis rotationAxis = Direction.Axis.Y;
    public Direction rotateTo;
    public int color = 0xFFFFFF;
    public int light;

    public RotatingInstance(InstanceType<? extends RotatingInstance> type, InstanceHandle handle) {
        super(type, handle);
    }

    public RotatingInstance setup(KineticBlockEntity blockEntity, float speed) {
        BlockState state = blockEntity.getBlockState();
        Direction.Axis axis = state.getBlock() instanceof IRotate rotate ? rotate.getRotationAxis(state) : Direction.Axis.Y;
        return setup(blockEntity, axis, speed);
    }

    public RotatingInstance setup(KineticBlockEntity blockEntity, Direction.Axis axis, float speed) {
        return setRotationAxis(axis).setRotationalSpeed(speed).setColor(blockEntity.isOverStressed() ? 0xFF0000 : 0xFFFFFF);
    }

    public RotatingInstance setRotationAxis(Direction.Axis axis) {
        this.rotationAxis = axis;
        return this;
    }

    public RotatingInstance setRotationalSpeed(float rotationalSpeed) {
        this.rotationalSpeed = rotationalSpeed;
        return this;
    }

    /**
     * The from direction is ignored and only the target face is stored; Create turns the
     * instance's model from the first direction to the second.
     */
    public RotatingInstance rotateToFace(Direction from, Direction to) {
        this.rotateTo = to;
        return this;
    }

    public RotatingInstance setPosition(Vec3i pos) {
        return setPosition(pos.getX(), pos.getY(), pos.getZ());
    }

    public RotatingInstance setPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public RotatingInstance setColor(int color) {
        this.color = color;
        return this;
    }

    @Override
    public RotatingInstance light(int packedLight) {
        this.light = packedLight;
        return this;
    }

    @Override
    public String toString() {
        return String.format("Rotating[pos=(%s, %s, %s) axis=%s speed=%s face=%s color=%06X]",
                x, y, z, rotationAxis, rotationalSpeed, rotateTo, color);
    }
}
