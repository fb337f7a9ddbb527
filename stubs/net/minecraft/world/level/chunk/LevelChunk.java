// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: LevelChunk.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A 16-wide column of the level: its block states (air where none is kept) and block entities. */
public class LevelChunk {
    private final Level level;
    private final ChunkPos chunkPos;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BoundTicker<?>> tickers = new LinkedHashMap<>();
    private boolean unsaved;

    public enum EntityCreationType {
        IMMEDIATE,
        CHECK
    }

    private record BoundTicker<T extends BlockEntity>(T blockEntity, BlockEntityTicker<T> ticker) {
        void tick(Level level) {
            BlockPos pos = blockEntity.getBlockPos();
            BlockState state = level.getBlockState(pos);
            // A state that no longer fits is skipped silently here; the game's ticking wrapper
            // logs a warning once for it.
            if (blockEntity.getType().isValid(state)) {
                ticker.tick(level, pos, state, blockEntity);
            }
        }
    }

    public LevelChunk(Level level, ChunkPos chunkPos) {
        this.level = level;
        this.chunkPos = chunkPos;
    }

    public Level getLevel() {
        return level;
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /**
     * Stores the state; runs the old state's onRemove and the new one's onPlace (server side) and
     * creates / updates the block entity of an EntityBlock. Returns the old state, or null if unchanged.
     */
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) {
            return null;
        }
        // The game's chunk stores states in sections and also updates heightmaps and light here;
        // this stub keeps only the map.
        if (state.isAir()) {
            states.remove(key);
        } else {
            states.put(key, state);
        }
        Block block = state.getBlock();
        boolean hadBlockEntity = old.hasBlockEntity();
        if (!level.isClientSide) {
            old.onRemove(level, key, state, isMoving);
        } else if ((!old.is(block) || !state.hasBlockEntity()) && hadBlockEntity) {
            removeBlockEntity(key);
        }
        if (!getBlockState(key).is(block)) {
            return null;
        }
        if (!level.isClientSide) {
            state.onPlace(level, key, old, isMoving);
        }
        if (state.hasBlockEntity()) {
            BlockEntity be = getBlockEntity(key, EntityCreationType.CHECK);
            if (be != null && !be.getType().isValid(state)) {
                removeBlockEntity(key);
                be = null;
            }
            if (be == null) {
                be = ((EntityBlock) block).newBlockEntity(key, state);
                if (be != null) {
                    addAndRegisterBlockEntity(be);
                }
            } else {
                be.setBlockState(state);
                updateBlockEntityTicker(be);
            }
        }
        unsaved = true;
        return old;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return getBlockEntity(pos, EntityCreationType.CHECK);
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos, EntityCreationType creationType) {
        BlockEntity be = blockEntities.get(pos);
        if (be != null && be.isRemoved()) {
            blockEntities.remove(pos);
            tickers.remove(pos);
            be = null;
        }
        // The game returns null as soon as it meets a removed block entity; this stub drops it
        // and, when asked for IMMEDIATE, still builds a fresh one.
        if (be == null && creationType == EntityCreationType.IMMEDIATE) {
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                be = entityBlock.newBlockEntity(pos.immutable(), state);
                if (be != null) {
                    addAndRegisterBlockEntity(be);
                }
            }
        }
        return be;
    }

    public void addAndRegisterBlockEntity(BlockEntity be) {
        setBlockEntity(be);
        updateBlockEntityTicker(be);
        level.addFreshBlockEntity(be);
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) {
            return;
        }
        be.setLevel(level);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(pos.immutable(), be);
        if (old != null && old != be) {
            old.setRemoved();
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        tickers.remove(pos);
        if (be != null) {
            be.setRemoved();
        }
    }

    private <T extends BlockEntity> void updateBlockEntityTicker(T be) {
        BlockState state = be.getBlockState();
        @SuppressWarnings("unchecked")
        BlockEntityTicker<T> ticker = state.getTicker(level, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        if (ticker == null) {
            tickers.remove(be.getBlockPos());
        } else {
            tickers.put(be.getBlockPos().immutable(), new BoundTicker<>(be, ticker));
        }
    }

    /** Runs the tickers of this chunk's block entities (the ones getTicker gave for this side). */
    public void tickBlockEntities() {
        List<BoundTicker<?>> snapshot = new ArrayList<>(tickers.values());
        for (BoundTicker<?> t : snapshot) {
            BlockEntity be = t.blockEntity();
            if (be.isRemoved() || blockEntities.get(be.getBlockPos()) != be) {
                if (tickers.get(be.getBlockPos()) == t) {
                    tickers.remove(be.getBlockPos());
                }
                continue;
            }
            t.tick(level);
        }
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }
}
