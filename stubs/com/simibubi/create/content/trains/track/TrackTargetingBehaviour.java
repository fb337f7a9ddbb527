// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: TrackTargetingBehaviour.
package com.simibubi.create.content.trains.track;

import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction.AxisDirection;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TrackTargetingBehaviour<T> {
    public enum RenderedTrackOverlayType {
        STATION
    }

    // Records the type's overlay model on a track, turned along its axis towards the direction (no art).
    public static void render(LevelAccessor level, BlockPos pos, AxisDirection direction,
                              @Nullable BezierTrackPointLocation bezier, PoseStack ms, MultiBufferSource buffer,
                              int light, int overlay, RenderedTrackOverlayType type, float scale) {
        if (level == null || !(level.getBlockState(pos).getBlock() instanceof ITrackBlock track)) return;
        // The bezier argument is ignored, so the overlay always sits on the block's first track
        // axis; Create places it along the curve when a bezier location is given.
        Vec3 axis = track.getTrackAxes(level, pos, level.getBlockState(pos)).get(0).scale(direction.getStep());
        ms.pushPose();
        ms.translate(0.5, 0, 0.5);
        ms.mulPose(Axis.YP.rotation((float) Math.atan2(axis.x, axis.z)));
        ms.scale(scale, scale, scale);
        ms.translate(-0.5, 0, -0.5);
        if (buffer.getBuffer(RenderType.cutoutMipped()) instanceof MultiBufferSource.Recorder recorder) {
            recorder.source().record("create:block/track_overlay/" + type.name().toLowerCase(Locale.ROOT),
                    RenderType.cutoutMipped(), ms.last().pose(), light, overlay);
        }
        ms.popPose();
    }
}
