// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ServerChunkCache.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** The server level's chunk source: every chunk is loaded; blockChanged reaches the level's sync hook. */
public class ServerChunkCache {
    private final ServerLevel level;
    private final DimensionDataStorage dataStorage;

    public ServerChunkCache(ServerLevel level, DimensionDataStorage dataStorage) {
        this.level = level;
        this.dataStorage = dataStorage;
    }

    public void blockChanged(BlockPos pos) {
        if (level.blockSyncListener != null) {
            level.blockSyncListener.accept(pos.immutable(), level.getBlockState(pos));
        }
    }

    public LevelChunk getChunk(int chunkX, int chunkZ, boolean load) {
        return level.getChunk(chunkX, chunkZ);
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return level.hasChunk(chunkX, chunkZ);
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerLevel getLevel() {
        return level;
    }
}
