/*
 * Draws the sliding leaves of a platform screen door, but only from the master block entity. Each
 * leaf is a column made of a bottom model with a top model stacked one block above. The open
 * progress, interpolated with the partial tick, slides the two columns apart along the door's
 * local X axis. The whole door is first rotated about the block centre to match its facing.
 */
package com.example.examplemod.client.render;

import com.example.examplemod.block.PlatformScreenDoorBlock;
import com.example.examplemod.block.entity.PlatformScreenDoorBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class PlatformScreenDoorRenderer implements BlockEntityRenderer<PlatformScreenDoorBlockEntity> {

    /**
     * Standalone models for the lower and upper halves of a leaf. The same pair is drawn for both
     * leaves.
     */
    public static final ModelResourceLocation BOTTOM = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("metrocard", "block/platform_screen_door_bottom"));
    public static final ModelResourceLocation TOP = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("metrocard", "block/platform_screen_door_top"));

    public PlatformScreenDoorRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(PlatformScreenDoorBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
            int packedLight, int packedOverlay) {
        BlockState state = be.getBlockState();
        // Non-master blocks of the door draw nothing, so the leaves are rendered once, from the
        // master.
        if (!(state.getBlock() instanceof PlatformScreenDoorBlock) || !PlatformScreenDoorBlock.isMaster(state)) {
            return;
        }
        float progress = be.getOpenProgress(partialTick);
        // Each leaf travels up to 0.8125 of a block. At progress 0 the columns sit at x = 0 and x
        // = 1; at progress 0.5 they sit at -0.40625 and 1.40625.
        float slide = progress * 0.8125f;
        Direction facing = state.getValue(PlatformScreenDoorBlock.FACING);

        BakedModel bottom = Minecraft.getInstance().getModelManager().getModel(BOTTOM);
        BakedModel top = Minecraft.getInstance().getModelManager().getModel(TOP);
        ModelBlockRenderer modelRenderer = Minecraft.getInstance().getBlockRenderer().getModelRenderer();
        RenderType renderType = RenderType.cutout();
        VertexConsumer consumer = buffer.getBuffer(renderType);
        // The yaw is 180 minus the facing's Y rotation. For example, south (0) gives 180 degrees
        // and north (180) gives 0.
        float yRot = 180.0f - facing.toYRot();

        poseStack.pushPose();
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(yRot));
        poseStack.translate(-0.5, 0.0, -0.5);

        // The left column slides toward negative X. The right column starts one block over at x =
        // 1 and slides toward positive X.
        renderLeafColumn(modelRenderer, poseStack, consumer, bottom, top, -slide, packedLight, packedOverlay, renderType);
        renderLeafColumn(modelRenderer, poseStack, consumer, bottom, top, 1.0f + slide, packedLight, packedOverlay, renderType);

        poseStack.popPose();
    }

    /**
     * Draws one leaf: the bottom model at the column offset and the top model one block higher.
     * The push/pop pair leaves the caller's pose unchanged.
     */
    private static void renderLeafColumn(ModelBlockRenderer modelRenderer, PoseStack poseStack, VertexConsumer consumer,
            BakedModel bottom, BakedModel top, float xOffset, int packedLight, int packedOverlay, RenderType renderType) {
        poseStack.pushPose();
        poseStack.translate(xOffset, 0.0, 0.0);
        renderModel(modelRenderer, poseStack, consumer, bottom, packedLight, packedOverlay, renderType);
        poseStack.translate(0.0, 1.0, 0.0);
        renderModel(modelRenderer, poseStack, consumer, top, packedLight, packedOverlay, renderType);
        poseStack.popPose();
    }

    private static void renderModel(ModelBlockRenderer modelRenderer, PoseStack poseStack, VertexConsumer consumer,
            BakedModel model, int packedLight, int packedOverlay, RenderType renderType) {
        modelRenderer.renderModel(
                poseStack.last(),
                consumer,
                null,
                model,
                1.0f,
                1.0f,
                1.0f,
                packedLight,
                packedOverlay,
                ModelData.EMPTY,
                renderType);
    }

    @Override
    public boolean shouldRenderOffScreen(PlatformScreenDoorBlockEntity be) {
        // Drawn even when the block itself is outside the view, because the right column sits at x
        // = 1 or beyond, outside the door's own block.
        return true;
    }

    /**
     * Lets the door be drawn up to 128 blocks from the camera.
     */
    public int getViewDistance() {
        return 128;
    }
}
