// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Selection.
package net.createmod.ponder.api.scene;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;

// A set of scene positions.
public interface Selection extends Predicate<BlockPos> {
    Selection substract(Selection other);
}
