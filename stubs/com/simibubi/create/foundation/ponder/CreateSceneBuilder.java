// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: CreateSceneBuilder.
package com.simibubi.create.foundation.ponder;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.PonderSceneBuilder;
import net.minecraft.core.BlockPos;

// Ponder's scene builder plus Create's kinetic instructions (accepted and ignored, like all world effects).
public class CreateSceneBuilder extends PonderSceneBuilder {
    public CreateSceneBuilder(SceneBuilder baseSceneBuilder) {
        this(baseSceneBuilder.getScene());
    }

    private CreateSceneBuilder(PonderScene scene) {
        super(scene, new WorldInstructions(), new EffectInstructions());
    }

    @Override
    public WorldInstructions world() {
        return (WorldInstructions) super.world();
    }

    @Override
    public EffectInstructions effects() {
        return (EffectInstructions) super.effects();
    }

    /**
     * These are empty in this stub; Create queues scene instructions that set or scale kinetic
     * speeds and animate a bogey.
     */
    public static class WorldInstructions extends PonderWorldInstructions {
        public void setKineticSpeed(Selection selection, float speed) {
        }

        public void multiplyKineticSpeed(Selection selection, float modifier) {
        }

        public void animateBogey(BlockPos pos, float distance, int duration) {
        }
    }

    /**
     * Also empty; Create shows speed and direction indicators here.
     */
    public static class EffectInstructions extends PonderEffectInstructions {
        public void rotationSpeedIndicator(BlockPos pos) {
        }

        public void rotationDirectionIndicator(BlockPos pos) {
        }
    }
}
