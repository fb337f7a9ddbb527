// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: AbstractBlockEntityVisual.
package dev.engine_room.flywheel.lib.visual;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visual.LightUpdatedVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.instance.FlatLit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractBlockEntityVisual<T extends BlockEntity> extends AbstractVisual implements BlockEntityVisual<T>, LightUpdatedVisual {
    protected final T blockEntity;
    protected final BlockPos pos;
    protected final BlockPos visualPos;
    protected final BlockState blockState;

    public AbstractBlockEntityVisual(VisualizationContext ctx, T blockEntity, float partialTick) {
        super(ctx, blockEntity.getLevel(), partialTick);
        this.blockEntity = blockEntity;
        this.pos = blockEntity.getBlockPos();
        this.blockState = blockEntity.getBlockState();
        Vec3i origin = ctx.renderOrigin();
        this.visualPos = new BlockPos(pos.getX() - origin.getX(), pos.getY() - origin.getY(), pos.getZ() - origin.getZ());
    }

    public BlockPos getVisualPosition() {
        return visualPos;
    }

    protected void relight(BlockPos pos, FlatLit... instances) {
        int packed = 0;
        if (level != null) {
            // Packs raw block and sky brightness, or 0 with no level; Flywheel uses
            // LevelRenderer.getLightColor, which also gives emissive blocks full light.
            packed = level.getBrightness(LightLayer.BLOCK, pos) << 4 | level.getBrightness(LightLayer.SKY, pos) << 20;
        }
        FlatLit.relight(packed, instances);
    }

    protected void relight(FlatLit... instances) {
        relight(pos, instances);
    }
}
