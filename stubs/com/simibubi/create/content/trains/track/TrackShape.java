// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: TrackShape.
package com.simibubi.create.content.trains.track;

import java.util.List;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;

// Straight track shapes only: along X (XO), along Z (ZO) or along the +X+Z diagonal (PD).
public enum TrackShape implements StringRepresentable {
    XO(new Vec3(1, 0, 0)), ZO(new Vec3(0, 0, 1)), PD(new Vec3(1, 0, 1));

    private final Vec3 axis;

    TrackShape(Vec3 axis) {
        this.axis = axis;
    }

    public List<Vec3> getAxes() {
        return List.of(axis);
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
