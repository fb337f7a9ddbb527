// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.ticks.LevelTickAccess;
import net.minecraft.world.ticks.LevelTicks;

import org.jetbrains.annotations.Nullable;

/**
 * A level: block states and block entities by position (air elsewhere), block updates, redstone,
 * scheduled ticks and block-entity tickers. Every chunk counts as loaded. {@link #tick()} advances it.
 */
public abstract class Level implements LevelAccessor, SignalGetter, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    private static final Direction[] NEIGHBOUR_UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP,
            Direction.NORTH, Direction.SOUTH};
    private static RegistryAccess builtInAccess;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    private final LevelTicks<Block> blockTicks = new LevelTicks<>(this::getGameTime);
    protected long gameTime;

    /**
     * Hook for the host: called with the position and its new state whenever a change should reach
     * clients (setBlock with flag 2 via sendBlockUpdated, ServerChunkCache.blockChanged). Null: nothing.
     */
    @Nullable
    public BiConsumer<BlockPos, BlockState> blockSyncListener;
    /** Hook for the host: receives items dropped at a position (item entities are not rebuilt). */
    @Nullable
    public BiConsumer<BlockPos, ItemStack> dropListener;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Nullable
    @Override
    public MinecraftServer getServer() {
        // Null unless a subclass overrides it; in the game a server level returns its running
        // server.
        return null;
    }

    @Override
    public RegistryAccess registryAccess() {
        // One access built from the built-in registries, shared by all levels; the game gives each
        // level its own access that also holds the data-driven registries.
        if (builtInAccess == null) {
            builtInAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        }
        return builtInAccess;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    // ---- chunks ---------------------------------------------------------------

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos);
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), k -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** Host: forgets every block and block entity (a new world). */
    public void clearBlocks() {
        chunks.clear();
        freshBlockEntities.clear();
    }

    /** The chunks that hold anything so far. */
    public List<LevelChunk> getChunks() {
        return new ArrayList<>(chunks.values());
    }

    // ---- blocks ---------------------------------------------------------------

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        LevelChunk chunk = chunks.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, Block.UPDATE_LIMIT);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        pos = pos.immutable();
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.setBlockState(pos, state, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        if (old == null) {
            return false;
        }
        BlockState now = getBlockState(pos);
        if (now == state) {
            if ((flags & Block.UPDATE_CLIENTS) != 0 && (!isClientSide || (flags & Block.UPDATE_INVISIBLE) == 0)) {
                sendBlockUpdated(pos, old, state, flags);
            }
            if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
                blockUpdated(pos, old.getBlock());
                if (!isClientSide && state.hasAnalogOutputSignal()) {
                    updateNeighbourForOutputSignal(pos, state.getBlock());
                }
            }
            if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
                int shapeFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
                // Only direct neighbour shapes are updated here; the game also runs indirect shape
                // updates for the old and new states around this call.
                state.updateNeighbourShapes(this, pos, shapeFlags, recursionLeft - 1);
            }
        }
        return true;
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        levelEvent(2001, pos, Block.getId(state));
        if (dropBlock) {
            BlockEntity be = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, be, entity, ItemStack.EMPTY);
        }
        // Always leaves air; the game sets the block of the fluid that was there, so a waterlogged
        // block leaves water behind.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, recursionLeft);
    }

    /** Tells clients that the block at pos changed (the host's sync listener). */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (blockSyncListener != null) {
            blockSyncListener.accept(pos.immutable(), newState);
        }
    }

    @Override
    public void blockUpdated(BlockPos pos, Block block) {
        updateNeighborsAt(pos, block);
    }

    /** neighborChanged on the six neighbours (W, E, D, U, N, S), as the game does. */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : NEIGHBOUR_UPDATE_ORDER) {
            neighborChanged(pos.relative(d), block, pos);
        }
    }

    public void neighborChanged(BlockPos pos, Block neighborBlock, BlockPos neighborPos) {
        if (isOutsideBuildHeight(pos)) {
            return;
        }
        // Runs at once, nested inside the caller; the game hands neighbour updates to a queue that
        // runs them in order with a chain limit.
        getBlockState(pos).handleNeighborChanged(this, pos, neighborBlock, neighborPos, false);
    }

    /** Comparators are not part of the stand-in, so nothing reads analog output changes. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    // ---- block entities ---------------------------------------------------------

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            return null;
        }
        return getChunkAt(pos).getBlockEntity(pos, LevelChunk.EntityCreationType.IMMEDIATE);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (!isOutsideBuildHeight(pos)) {
            getChunkAt(pos).addAndRegisterBlockEntity(blockEntity);
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        if (!isOutsideBuildHeight(pos)) {
            getChunkAt(pos).removeBlockEntity(pos);
        }
    }

    public void blockEntityChanged(BlockPos pos) {
        if (hasChunkAt(pos)) {
            getChunkAt(pos).setUnsaved(true);
        }
    }

    /** NeoForge: block entities added since the last tick get onLoad at the start of the next one. */
    public void addFreshBlockEntity(BlockEntity blockEntity) {
        freshBlockEntities.add(blockEntity);
    }

    // ---- ticking ------------------------------------------------------------------

    @Override
    public LevelTickAccess<Block> getBlockTicks() {
        return blockTicks;
    }

    /**
     * One game tick: game time advances; on the server the due scheduled block ticks run
     * (Block.tick); then new block entities get onLoad and the tickers EntityBlock.getTicker gave
     * for this side run.
     */
    public void tick() {
        gameTime++;
        if (!isClientSide && this instanceof ServerLevel serverLevel) {
            blockTicks.tick(gameTime, (pos, block) -> {
                BlockState state = getBlockState(pos);
                if (state.is(block)) {
                    state.tick(serverLevel, pos, random);
                }
            });
        }
        tickBlockEntities();
    }

    protected void tickBlockEntities() {
        if (!freshBlockEntities.isEmpty()) {
            List<BlockEntity> fresh = new ArrayList<>(freshBlockEntities);
            freshBlockEntities.clear();
            for (BlockEntity be : fresh) {
                if (!be.isRemoved()) {
                    be.onLoad();
                }
            }
        }
        for (LevelChunk chunk : getChunks()) {
            chunk.tickBlockEntities();
        }
    }

    // ---- effects (no sound, no particles) --------------------------------------------

    @Override
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public void levelEvent(@Nullable Player player, int type, BlockPos pos, int data) {
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.location() + "]";
    }
}
