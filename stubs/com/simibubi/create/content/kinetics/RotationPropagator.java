// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: RotationPropagator.
package com.simibubi.create.content.kinetics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.transmission.SplitShaftBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

// Speed passes between face-adjacent blocks whose shafts meet (split shafts scaled per face); no cogs or belts.
public class RotationPropagator {
    private static final int MAX_CHAIN = 1024;

    private static float getRotationSpeedModifier(KineticBlockEntity from, KineticBlockEntity to) {
        Level level = from.getLevel();
        Direction dir = null;
        for (Direction d : Direction.values()) {
            if (from.getBlockPos().relative(d).equals(to.getBlockPos())) dir = d;
        }
        if (dir == null) return 0;
        BlockState fromState = from.getBlockState();
        BlockState toState = to.getBlockState();
        if (!(fromState.getBlock() instanceof IRotate fromBlock) || !(toState.getBlock() instanceof IRotate toBlock)) return 0;
        if (!fromBlock.hasShaftTowards(level, from.getBlockPos(), fromState, dir)) return 0;
        if (!toBlock.hasShaftTowards(level, to.getBlockPos(), toState, dir.getOpposite())) return 0;
        float modifier = 1;
        if (from instanceof SplitShaftBlockEntity split) modifier *= split.getRotationSpeedModifier(dir);
        if (to instanceof SplitShaftBlockEntity split) {
            float m = split.getRotationSpeedModifier(dir.getOpposite());
            if (m == 0) return 0;
            modifier /= m;
        }
        return modifier;
    }

    private static List<KineticBlockEntity> getConnectedNeighbours(KineticBlockEntity be) {
        List<KineticBlockEntity> out = new ArrayList<>();
        for (Direction d : Direction.values()) {
            if (be.getLevel().getBlockEntity(be.getBlockPos().relative(d)) instanceof KineticBlockEntity n
                    && getRotationSpeedModifier(be, n) != 0) {
                out.add(n);
            }
        }
        return out;
    }

    public static void handleAdded(Level level, BlockPos pos, KineticBlockEntity addedBE) {
        if (level.isClientSide) return;
        if (addedBE.isSource() && Math.abs(addedBE.getGeneratedSpeed()) > 0 && !addedBE.hasSource()) {
            addedBE.setSpeed(addedBE.getGeneratedSpeed());
        } else if (addedBE.getTheoreticalSpeed() == 0) {
            // a still block picks up speed from a turning neighbour
            for (KineticBlockEntity n : getConnectedNeighbours(addedBE)) {
                float s = n.getTheoreticalSpeed() * getRotationSpeedModifier(n, addedBE);
                if (s != 0 && !addedBE.getBlockPos().equals(n.source)) {
                    addedBE.setSource(n.getBlockPos());
                    addedBE.setSpeed(s);
                    addedBE.onSpeedChanged(0);
                    addedBE.sendData();
                    break;
                }
            }
        }
        propagateNewSource(addedBE);
    }

    private static void propagateNewSource(KineticBlockEntity start) {
        Deque<KineticBlockEntity> queue = new ArrayDeque<>();
        queue.add(start);
        int steps = 0;
        while (!queue.isEmpty() && steps++ < MAX_CHAIN) {
            KineticBlockEntity current = queue.poll();
            float speed = current.getTheoreticalSpeed();
            if (speed == 0) continue;
            for (KineticBlockEntity n : getConnectedNeighbours(current)) {
                if (n == start || current.getBlockPos().equals(n.getBlockPos())) continue;
                if (n.isSource() && Math.abs(n.getGeneratedSpeed()) > 0) continue; // another generator
                if (n.getBlockPos().equals(current.source)) continue;
                float newSpeed = speed * getRotationSpeedModifier(current, n);
                float old = n.getTheoreticalSpeed();
                boolean ours = current.getBlockPos().equals(n.source);
                // Here a neighbour already driven by another source at equal or greater speed is
                // left alone, even when it spins the other way. Create instead compares the two
                // speeds and breaks the block when their directions conflict.
                if (!ours && n.hasSource() && Math.abs(old) >= Math.abs(newSpeed)) continue;
                if (ours && old == newSpeed && java.util.Objects.equals(n.network, current.network)) continue;
                if (!ours) n.setSource(current.getBlockPos());
                else if (!java.util.Objects.equals(n.network, current.network)) n.setNetwork(current.network);
                n.setSpeed(newSpeed);
                n.onSpeedChanged(old);
                n.sendData();
                queue.add(n);
            }
        }
    }

    public static void handleRemoved(Level level, BlockPos pos, KineticBlockEntity removedBE) {
        if (level.isClientSide) return;
        Deque<KineticBlockEntity> queue = new ArrayDeque<>();
        queue.add(removedBE);
        int steps = 0;
        while (!queue.isEmpty() && steps++ < MAX_CHAIN) {
            KineticBlockEntity current = queue.poll();
            for (Direction d : Direction.values()) {
                if (level.getBlockEntity(current.getBlockPos().relative(d)) instanceof KineticBlockEntity n
                        && current.getBlockPos().equals(n.source)) {
                    // Each block fed by the removed one loses its source, and the loss spreads
                    // downstream. This stub never looks for another turning neighbour to drive
                    // them again, whereas Create propagates anew from such neighbours afterwards.
                    n.removeSource();
                    n.sendData();
                    queue.add(n);
                }
            }
        }
    }
}
