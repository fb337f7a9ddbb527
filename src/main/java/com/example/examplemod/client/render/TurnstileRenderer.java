/*
 * Draws the two swinging leaves of a gate block entity, and only while the gate is at least
 * slightly open, so a closed gate shows no leaves from this renderer. The open progress,
 * interpolated with the partial tick, scales a 90 degree swing. The whole scene is first rotated
 * about the block centre to the block's facing. The left leaf pivots on a hinge inside this block
 * and the right leaf on a hinge one block over, and the two turn by opposite angles.
 */
package com.example.examplemod.client.render;

import com.example.examplemod.block.TurnstileBlock;
import com.example.examplemod.block.entity.TurnstileBlockEntity;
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

/**
 * Renders the two swing-gate leaves while the gate is open. Each leaf rotates about its own hinge
 * ({@link #LEFT_HINGE_X} and {@link #RIGHT_HINGE_LOCAL_X}), in opposite directions.
 */
public class TurnstileRenderer implements BlockEntityRenderer<TurnstileBlockEntity> {

    /**
     * Standalone models for each leaf, fetched from the model manager every frame the gate is
     * open.
     */
    public static final ModelResourceLocation DOOR_LEFT = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("metrocard", "block/gate_door_left"));
    public static final ModelResourceLocation DOOR_RIGHT = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("metrocard", "block/gate_door_right"));

    /** Hinge X of the left leaf. */
    private static final float LEFT_HINGE_X = 0.209375f;
    /** Hinge X of the right leaf, local to the block next to this one. */
    private static final float RIGHT_HINGE_LOCAL_X = 0.790625f;
    /**
     * Both hinges sit 0.4 of a block along the local Z axis.
     */
    private static final float DOOR_Z = 0.4f;
    /**
     * Swing angle at full open progress (1.0).
     */
    private static final float OPEN_DEGREES = 90.0f;

    public TurnstileRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(TurnstileBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
            int packedLight, int packedOverlay) {
        BlockState state = be.getBlockState();
        if (!(state.getBlock() instanceof TurnstileBlock)) return;

        float open = be.getOpenProgress(partialTick);
        // Progress of 0.001 or less counts as closed, so nothing is drawn and the model lookups
        // are skipped.
        if (open <= 0.001f) return;

        Direction facing = state.getValue(TurnstileBlock.FACING);
        // At progress 0.5 each leaf turns 45 degrees; at 1.0 it turns the full 90.
        float angle = open * OPEN_DEGREES;

        BakedModel leftModel = Minecraft.getInstance().getModelManager().getModel(DOOR_LEFT);
        BakedModel rightModel = Minecraft.getInstance().getModelManager().getModel(DOOR_RIGHT);
        ModelBlockRenderer modelRenderer = Minecraft.getInstance().getBlockRenderer().getModelRenderer();
        RenderType renderType = RenderType.cutout();
        VertexConsumer consumer = buffer.getBuffer(renderType);

        // The yaw is 180 minus the facing's Y rotation, so east (270) gives -90 degrees. It is
        // applied about the block centre, which keeps the hinge coordinates in the gate's own
        // frame.
        float yRot = 180.0f - facing.toYRot();
        poseStack.pushPose();
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(yRot));
        poseStack.translate(-0.5, 0.0, -0.5);

        // Left leaf: rotate about its hinge.
        poseStack.pushPose();
        // Translating to the hinge before rotating makes the hinge the pivot. No translation back
        // follows, so the model's geometry is placed relative to the hinge point.
        poseStack.translate(LEFT_HINGE_X, 0.0, DOOR_Z);
        poseStack.mulPose(Axis.YP.rotationDegrees(-angle));
        modelRenderer.renderModel(poseStack.last(), consumer, null, leftModel, 1f, 1f, 1f, packedLight,
                packedOverlay, ModelData.EMPTY, renderType);
        poseStack.popPose();

        // Right leaf: rotate about its hinge the opposite way.
        poseStack.pushPose();
        // The right hinge is local to the neighbouring block, so one block is added: 1 + 0.790625
        // = 1.790625 in this block's frame.
        poseStack.translate(1f + RIGHT_HINGE_LOCAL_X, 0.0, DOOR_Z);
        // A positive angle here against the left leaf's negative one makes the two leaves swing in
        // mirrored directions.
        poseStack.mulPose(Axis.YP.rotationDegrees(angle));
        modelRenderer.renderModel(poseStack.last(), consumer, null, rightModel, 1f, 1f, 1f, packedLight,
                packedOverlay, ModelData.EMPTY, renderType);
        poseStack.popPose();

        poseStack.popPose();
    }

    @Override
    public boolean shouldRenderOffScreen(TurnstileBlockEntity be) {
        return true;
    }

    /**
     * Lets the gate be drawn up to 128 blocks from the camera.
     */
    public int getViewDistance() {
        return 128;
    }
}
