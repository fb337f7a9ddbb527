// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ModelBlockRenderer.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/** Draws no quads: records the model id and pose into the recording buffer the consumer came from. */
public class ModelBlockRenderer {
    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, @Nullable BlockState state, BakedModel model,
            float red, float green, float blue, int packedLight, int packedOverlay, ModelData modelData,
            @Nullable RenderType renderType) {
        // Colour, state and model data are ignored here, unlike the game.
        if (consumer instanceof MultiBufferSource.Recorder recorder) {
            recorder.source().record(String.valueOf(model),
                    renderType != null ? renderType : recorder.renderType(), pose.pose(), packedLight, packedOverlay);
        }
    }
}
