// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: LevelTicks.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.LongSupplier;

import net.minecraft.core.BlockPos;

/** Scheduled ticks of a level: run when due, by trigger time, then priority, then scheduling order. */
public class LevelTicks<T> implements LevelTickAccess<T> {
    private record Scheduled<T>(BlockPos pos, T type, long triggerTick, TickPriority priority, long order) {
    }

    private static final Comparator<Scheduled<?>> ORDER = Comparator.<Scheduled<?>>comparingLong(Scheduled::triggerTick)
            .thenComparing(Scheduled::priority).thenComparingLong(Scheduled::order);

    private final LongSupplier gameTime;
    private final List<Scheduled<T>> ticks = new ArrayList<>();
    private long nextOrder;

    public LevelTicks(LongSupplier gameTime) {
        this.gameTime = gameTime;
    }

    @Override
    public void schedule(BlockPos pos, T type, int delay, TickPriority priority) {
        if (hasScheduledTick(pos, type)) {
            return; // the game keeps one pending tick per position and type
        }
        ticks.add(new Scheduled<>(pos.immutable(), type, gameTime.getAsLong() + delay, priority, nextOrder++));
    }

    @Override
    public boolean hasScheduledTick(BlockPos pos, T type) {
        for (Scheduled<T> s : ticks) {
            if (s.pos().equals(pos) && s.type() == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean willTickThisTick(BlockPos pos, T type) {
        long now = gameTime.getAsLong();
        for (Scheduled<T> s : ticks) {
            if (s.pos().equals(pos) && s.type() == type && s.triggerTick() <= now) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int count() {
        return ticks.size();
    }

    /** Runs (and removes) every tick due at the given time; ticks scheduled meanwhile wait for later. */
    public void tick(long now, BiConsumer<BlockPos, T> runner) {
        List<Scheduled<T>> due = new ArrayList<>();
        for (Scheduled<T> s : ticks) {
            if (s.triggerTick() <= now) {
                due.add(s);
            }
        }
        if (due.isEmpty()) {
            return;
        }
        ticks.removeAll(due);
        due.sort(ORDER);
        for (Scheduled<T> s : due) {
            runner.accept(s.pos(), s.type());
        }
    }

    public void clear() {
        ticks.clear();
    }
}
