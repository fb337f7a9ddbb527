// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: SplitShaftRenderer.
package com.simibubi.create.content.kinetics.transmission;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.createmod.catnip.data.Iterate;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class SplitShaftRenderer extends KineticBlockEntityRenderer<SplitShaftBlockEntity> {
    public SplitShaftRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    // One half shaft per face along the axis, each turning at speed x its face modifier (poses only, no art).
    @Override
    protected void renderSafe(SplitShaftBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        if (!be.getBlockState().hasProperty(BlockStateProperties.AXIS)) return;
        Direction.Axis axis = be.getBlockState().getValue(BlockStateProperties.AXIS);
        for (Direction face : Iterate.directionsInAxis(axis)) {
            ms.pushPose();
            ms.translate(0.5F * face.getStepX(), 0.5F * face.getStepY(), 0.5F * face.getStepZ());
            ms.popPose();
        }
    }
}
