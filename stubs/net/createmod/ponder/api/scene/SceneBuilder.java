// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: SceneBuilder.
package net.createmod.ponder.api.scene;

import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.InputElementBuilder;
import net.createmod.ponder.api.element.TextElementBuilder;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public interface SceneBuilder {
    PonderScene getScene();

    OverlayInstructions overlay();

    WorldInstructions world();

    EffectInstructions effects();

    void title(String sceneId, String title);

    void configureBasePlate(int xOffset, int zOffset, int basePlateSize);

    void scaleSceneView(float factor);

    void idle(int ticks);

    void markAsFinished();

    void rotateCameraY(float degrees);

    interface OverlayInstructions {
        TextElementBuilder showText(int duration);

        void showOutline(PonderPalette color, Object slot, Selection selection, int duration);

        void showLine(PonderPalette color, Vec3 start, Vec3 end, int duration);

        void showBigLine(PonderPalette color, Vec3 start, Vec3 end, int duration);

        InputElementBuilder showControls(Vec3 sceneSpace, Pointing direction, int duration);
    }

    interface WorldInstructions {
        void showSection(Selection selection, Direction fadeInDirection);

        ElementLink<WorldSectionElement> showIndependentSection(Selection selection, Direction fadeInDirection);

        void moveSection(ElementLink<WorldSectionElement> link, Vec3 offset, int duration);

        void modifyBlock(BlockPos pos, UnaryOperator<BlockState> stateFunc, boolean spawnParticles);

        <T extends BlockEntity> void modifyBlockEntity(BlockPos position, Class<T> beType, Consumer<T> entityCallBack);
    }

    interface EffectInstructions {
        void indicateRedstone(BlockPos pos);

        void indicateSuccess(BlockPos pos);
    }
}
