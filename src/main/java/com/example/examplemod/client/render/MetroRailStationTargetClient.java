/*
 * Keeps one client-side overlay target in two static fields: a track position and a positive or
 * negative direction. A tick handler recomputes the target every client tick, and a render handler
 * reads it every frame. The target is chosen by priority: first the bound track of a station being
 * looked at, then the track saved on a held station item, then a compatible track under the
 * crosshair, otherwise none. Rendering first tries Create's own station overlay. It falls back to
 * drawing a standalone model, turned to the track's axis and direction, when Create is absent, the
 * block is not a Create track, or the call throws.
 */
package com.example.examplemod.client.render;

import com.example.examplemod.MetroRailStationBlockItem;
import com.example.examplemod.block.entity.MetroRailStationBlockEntity;
import com.example.examplemod.rail.CompatibleTracks;
import com.example.examplemod.rail.StationApproachUtil;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.simibubi.create.content.trains.track.ITrackBlock;
import com.simibubi.create.content.trains.track.TrackTargetingBehaviour;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/**
 * Renders a station overlay on a track: the track bound to the station being looked at, or the
 * selected or looked-at track while a station item is held.
 */
@EventBusSubscriber(modid = "metrocard", value = Dist.CLIENT)
public final class MetroRailStationTargetClient {

    /**
     * Standalone baked model that overlayModel() picks whenever Create is loaded.
     */
    public static final ModelResourceLocation CREATE_STATION_OVERLAY = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("create", "block/track_overlay/station"));

    /** Same model as {@link #CREATE_STATION_OVERLAY}. */
    public static final ModelResourceLocation CREATE_OBSERVER_OVERLAY = CREATE_STATION_OVERLAY;

    /** Used when Create is not loaded. */
    public static final ModelResourceLocation FALLBACK_OVERLAY = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("metrocard", "block/track_observer_overlay"));

    /**
     * Track position to highlight, or null when nothing should be drawn. Only onClientTick writes
     * it; the render methods read it.
     */
    @Nullable
    private static BlockPos overlayPos;
    /**
     * Only meaningful while overlayPos is non-null. It is not reset when overlayPos is cleared, so
     * it can keep the previous target's value.
     */
    private static boolean overlayDirectionPositive = true;

    private MetroRailStationTargetClient() {
    }

    /**
     * Picks the model for the manual render path: Create's station overlay if Create is loaded,
     * otherwise the mod's own fallback model.
     */
    public static ModelResourceLocation overlayModel() {
        return ModList.get().isLoaded("create") ? CREATE_STATION_OVERLAY : FALLBACK_OVERLAY;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // With no player or level there is nothing to target, for example on the title screen, so
        // the overlay is cleared.
        if (player == null || mc.level == null) {
            overlayPos = null;
            return;
        }

        // First priority is a looked-at station block that already has a bound track; it wins over
        // whatever is held. A station with no bound track falls through to the held-item checks.
        if (mc.hitResult instanceof BlockHitResult blockHit && mc.hitResult.getType() == HitResult.Type.BLOCK) {
            BlockPos lookPos = blockHit.getBlockPos();
            if (mc.level.getBlockEntity(lookPos) instanceof MetroRailStationBlockEntity station) {
                BlockPos bound = station.getBoundTrack();
                if (bound != null) {
                    overlayPos = bound;
                    overlayDirectionPositive = station.isTargetDirectionPositive();
                    return;
                }
            }
        }

        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();
        // The main hand wins when both hands hold a station item. EMPTY means neither hand holds
        // one, which clears the overlay.
        ItemStack held = main.getItem() instanceof MetroRailStationBlockItem ? main
                : off.getItem() instanceof MetroRailStationBlockItem ? off
                : ItemStack.EMPTY;
        if (held.isEmpty()) {
            overlayPos = null;
            return;
        }

        // Second priority is a track already stored on the held item, shown with its stored
        // direction even when the player looks elsewhere.
        BlockPos selected = MetroRailStationBlockItem.getSelectedTrack(held);
        if (selected != null) {
            overlayPos = selected;
            overlayDirectionPositive = MetroRailStationBlockItem.getSelectedDirection(held);
            return;
        }

        // Last priority is a preview of the compatible track under the crosshair while the held
        // item has no stored track. Its direction comes from the player's look vector.
        if (mc.hitResult instanceof BlockHitResult blockHit && mc.hitResult.getType() == HitResult.Type.BLOCK) {
            BlockPos pos = blockHit.getBlockPos();
            if (CompatibleTracks.isCompatibleTrack(mc.level.getBlockState(pos))) {
                overlayPos = pos;
                overlayDirectionPositive = StationApproachUtil.directionFromLook(mc.level, pos, player.getLookAngle());
                return;
            }
        }

        overlayPos = null;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Only the after-translucent-blocks stage is handled, so the overlay is drawn once per
        // frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (overlayPos == null) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        // The manual path below runs only when Create is not loaded or tryRenderCreateOverlay
        // returned false.
        if (ModList.get().isLoaded("create") && tryRenderCreateOverlay(event, mc)) {
            return;
        }

        BlockPos pos = overlayPos;
        PoseStack pose = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();

        pose.pushPose();
        // Poses are relative to the camera, so the camera position is subtracted from the block
        // position. The model is then rotated about the block's centre column at (0.5, 0.5) and
        // shifted back afterwards.
        pose.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
        pose.translate(0.5, 0.0, 0.5);
        // A negative direction first flips the model 180 degrees, and the track-axis yaw is added
        // on top. For an axis along +X (1,0,0), atan2(1, 0) gives 90 degrees; along +Z (0,0,1) it
        // gives 0.
        if (!overlayDirectionPositive) {
            pose.mulPose(Axis.YP.rotationDegrees(180.0f));
        }
        Vec3 axis = StationApproachUtil.trackAxis(mc.level, pos);
        // A squared length of at most 1e-6 means there is no usable track direction. The yaw is
        // then skipped instead of taking atan2 of a zero vector.
        if (axis.lengthSqr() > 1.0E-6) {
            float yaw = (float) (Math.atan2(axis.x, axis.z) * (180.0 / Math.PI));
            pose.mulPose(Axis.YP.rotationDegrees(yaw));
        }
        // Scaling by 1.01 about the centre column draws the overlay slightly larger than the block
        // it sits on.
        pose.scale(1.01f, 1.01f, 1.01f);
        pose.translate(-0.5, 0.0, -0.5);

        BakedModel model = mc.getModelManager().getModel(overlayModel());
        ModelBlockRenderer modelRenderer = mc.getBlockRenderer().getModelRenderer();
        RenderType renderType = RenderType.cutoutMipped();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VertexConsumer consumer = buffers.getBuffer(renderType);
        // Light is sampled from the block above the track, with block and sky brightness packed
        // into one value.
        int light = LightTexture.pack(
                mc.level.getBrightness(LightLayer.BLOCK, pos.above()),
                mc.level.getBrightness(LightLayer.SKY, pos.above()));
        modelRenderer.renderModel(pose.last(), consumer, null, model, 1.0f, 1.0f, 1.0f, light,
                OverlayTexture.NO_OVERLAY, ModelData.EMPTY, renderType);
        // Ending this render type's batch immediately flushes the overlay during this stage,
        // instead of leaving its vertices in the shared buffer source.
        buffers.endBatch(renderType);
        pose.popPose();
    }

    /**
     * Returns true only when Create drew the overlay. It returns false for a non-Create track
     * block or on any throwable, and the caller then draws the fallback model.
     */
    private static boolean tryRenderCreateOverlay(RenderLevelStageEvent event, Minecraft mc) {
        try {
            BlockPos pos = overlayPos;
            BlockState trackState = mc.level.getBlockState(pos);
            if (!(trackState.getBlock() instanceof ITrackBlock)) {
                return false;
            }
            // Create's renderer takes the direction as an axis direction, mapped directly from
            // overlayDirectionPositive.
            Direction.AxisDirection dir = overlayDirectionPositive
                    ? Direction.AxisDirection.POSITIVE
                    : Direction.AxisDirection.NEGATIVE;
            PoseStack pose = event.getPoseStack();
            Vec3 camera = event.getCamera().getPosition();
            pose.pushPose();
            pose.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
            int light = LevelRenderer.getLightColor(mc.level, pos);
            MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
            TrackTargetingBehaviour.render(
                    mc.level,
                    pos,
                    dir,
                    null,
                    pose,
                    buffers,
                    light,
                    OverlayTexture.NO_OVERLAY,
                    TrackTargetingBehaviour.RenderedTrackOverlayType.STATION,
                    1.0625f);
            // The no-argument endBatch flushes every pending render type in the shared buffer
            // source, not only the overlay's.
            buffers.endBatch();
            pose.popPose();
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
