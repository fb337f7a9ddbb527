// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ITrackBlock.
package com.simibubi.create.content.trains.track;

import java.util.List;

import net.createmod.catnip.data.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction.AxisDirection;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public interface ITrackBlock {
    List<Vec3> getTrackAxes(BlockGetter world, BlockPos pos, BlockState state);

    // Track axis nearest the look vector; POSITIVE when looking against its horizontal direction (as Create).
    default Pair<Vec3, AxisDirection> getNearestTrackAxis(BlockGetter world, BlockPos pos, BlockState state, Vec3 lookVec) {
        Vec3 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Vec3 axis : getTrackAxes(world, pos, state)) {
            Vec3 unit = axis.normalize();
            double d = Math.min(unit.distanceTo(lookVec), unit.distanceTo(lookVec.scale(-1)));
            if (d <= bestDistance) {
                bestDistance = d;
                best = axis;
            }
        }
        if (best == null) return Pair.of(null, AxisDirection.POSITIVE);
        Vec3 flat = new Vec3(best.x, 0, best.z).normalize();
        return Pair.of(best, lookVec.dot(flat) < 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE);
    }
}
