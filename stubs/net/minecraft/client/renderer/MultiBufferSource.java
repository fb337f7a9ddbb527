// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: MultiBufferSource.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** Records what is drawn into it: {@link #models} lists each model with its pose, in order. */
    class BufferSource implements MultiBufferSource {
        public final List<DrawnModel> models = new ArrayList<>();

        public BufferSource() {
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return new Recorder(this, renderType);
        }

        /**
         * This stub flushes nothing, whereas the game draws the buffered vertices here.
         */
        public void endBatch() {
        }

        public void endBatch(RenderType renderType) {
        }

        /** Stand-in hook: what ModelBlockRenderer (and other recorded draws) call. */
        public void record(String model, RenderType renderType, Matrix4f pose, int packedLight, int packedOverlay) {
            models.add(new DrawnModel(model, String.valueOf(renderType), new Matrix4f(pose), packedLight, packedOverlay));
        }
    }

    /** The consumer handed out by BufferSource; it knows its source and render type. */
    record Recorder(BufferSource source, RenderType renderType) implements VertexConsumer {
    }

    /** One model drawn: its id, render type, full pose matrix, light and overlay. */
    record DrawnModel(String model, String renderType, Matrix4f pose, int packedLight, int packedOverlay) {
        public Vector3f translation() {
            return pose.getTranslation(new Vector3f());
        }

        /** Rotation about Y in degrees of the model's X axis, as placed by the pose. */
        public float yRotDegrees() {
            return (float) Math.toDegrees(Math.atan2(-pose.m02(), pose.m00()));
        }

        public String describe() {
            Vector3f t = translation();
            return String.format(Locale.ROOT, "%s [%s] at (%.4f, %.4f, %.4f) yRot %.1f", model, renderType,
                    t.x, t.y, t.z, yRotDegrees() + 0.0f);
        }
    }
}
