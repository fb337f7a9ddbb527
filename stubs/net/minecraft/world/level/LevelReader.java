// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: LevelReader.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;

public interface LevelReader extends BlockAndTintGetter {
    boolean hasChunk(int chunkX, int chunkZ);

    boolean isClientSide();

    RegistryAccess registryAccess();

    default boolean hasChunkAt(int x, int z) {
        return hasChunk(x >> 4, z >> 4);
    }

    default boolean hasChunkAt(BlockPos pos) {
        return hasChunkAt(pos.getX(), pos.getZ());
    }
}
