// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: SelectionImpl.
package net.createmod.ponder.foundation;

import java.util.function.Predicate;

import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;

// A selection as a test on positions.
public class SelectionImpl implements Selection {
    private final Predicate<BlockPos> test;

    public SelectionImpl(Predicate<BlockPos> test) {
        this.test = test;
    }

    public static Selection of(Predicate<BlockPos> test) {
        return new SelectionImpl(test);
    }

    @Override
    public boolean test(BlockPos pos) {
        return test.test(pos);
    }

    @Override
    public Selection substract(Selection other) {
        return new SelectionImpl(test.and(other.negate()));
    }
}
