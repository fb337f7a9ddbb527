// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: TrackTargetingBehaviour.
package com.simibubi.create.content.trains.track;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction.AxisDirection;
import net.minecraft.world.level.LevelAccessor;

import org.jetbrains.annotations.Nullable;

public class TrackTargetingBehaviour<T> {
    public enum RenderedTrackOverlayType {
        STATION, SIGNAL, DUAL_SIGNAL, OBSERVER
    }

    // Draws the overlay on a track: only the pose bookkeeping runs (no art).
    public static void render(LevelAccessor level, BlockPos pos, AxisDirection direction,
                              @Nullable BezierTrackPointLocation bezier, PoseStack ms, MultiBufferSource buffer,
                              int light, int overlay, RenderedTrackOverlayType type, float scale) {
        if (level == null || !(level.getBlockState(pos).getBlock() instanceof ITrackBlock)) return;
        ms.pushPose();
        ms.scale(scale, scale, scale);
        ms.popPose();
    }
}
