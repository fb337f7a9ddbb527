// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: PonderSceneBuilder.
package net.createmod.ponder.foundation;

import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.InputElementBuilder;
import net.createmod.ponder.api.element.TextElementBuilder;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

// Runs a storyboard against a PonderScene, recording its title and texts; other instructions are ignored.
public class PonderSceneBuilder implements SceneBuilder {
    protected final PonderScene scene;
    private final PonderOverlayInstructions overlay;
    private final PonderWorldInstructions world;
    private final PonderEffectInstructions effects;

    public PonderSceneBuilder(PonderScene scene) {
        this(scene, new PonderWorldInstructions(), new PonderEffectInstructions());
    }

    protected PonderSceneBuilder(PonderScene scene, PonderWorldInstructions world, PonderEffectInstructions effects) {
        this.scene = scene;
        this.overlay = new PonderOverlayInstructions(scene);
        this.world = world;
        this.effects = effects;
    }

    @Override
    public PonderScene getScene() {
        return scene;
    }

    @Override
    public PonderOverlayInstructions overlay() {
        return overlay;
    }

    @Override
    public PonderWorldInstructions world() {
        return world;
    }

    @Override
    public PonderEffectInstructions effects() {
        return effects;
    }

    @Override
    public void title(String sceneId, String title) {
        scene.setTitle(sceneId, title);
    }

    @Override
    public void configureBasePlate(int xOffset, int zOffset, int basePlateSize) {
    }

    @Override
    public void scaleSceneView(float factor) {
    }

    /**
     * Ponder queues a wait of this many ticks; here no time passes, so texts are recorded in the
     * order the storyboard sets them, whatever their scene time.
     */
    @Override
    public void idle(int ticks) {
    }

    @Override
    public void markAsFinished() {
        // Marks the scene at once when called, where Ponder adds this as an instruction that takes
        // effect only when playback reaches it.
        scene.markFinished();
    }

    @Override
    public void rotateCameraY(float degrees) {
    }

    public static class PonderOverlayInstructions implements OverlayInstructions {
        protected final PonderScene scene;

        public PonderOverlayInstructions(PonderScene scene) {
            this.scene = scene;
        }

        @Override
        public TextElementBuilder showText(int duration) {
            return new TextBuilder(scene);
        }

        @Override
        public void showOutline(PonderPalette color, Object slot, Selection selection, int duration) {
        }

        @Override
        public void showLine(PonderPalette color, Vec3 start, Vec3 end, int duration) {
        }

        @Override
        public void showBigLine(PonderPalette color, Vec3 start, Vec3 end, int duration) {
        }

        @Override
        public InputElementBuilder showControls(Vec3 sceneSpace, Pointing direction, int duration) {
            return new InputBuilder();
        }
    }

    public static class PonderWorldInstructions implements WorldInstructions {
        @Override
        public void showSection(Selection selection, Direction fadeInDirection) {
        }

        @Override
        public ElementLink<WorldSectionElement> showIndependentSection(Selection selection, Direction fadeInDirection) {
            return new ElementLink<>(WorldSectionElement.class);
        }

        @Override
        public void moveSection(ElementLink<WorldSectionElement> link, Vec3 offset, int duration) {
        }

        @Override
        public void modifyBlock(BlockPos pos, UnaryOperator<BlockState> stateFunc, boolean spawnParticles) {
        }

        @Override
        public <T extends BlockEntity> void modifyBlockEntity(BlockPos position, Class<T> beType, Consumer<T> entityCallBack) {
        }
    }

    public static class PonderEffectInstructions implements EffectInstructions {
        @Override
        public void indicateRedstone(BlockPos pos) {
        }

        @Override
        public void indicateSuccess(BlockPos pos) {
        }
    }

    // Records the text when it is set; the other settings only shape the window.
    private static final class TextBuilder implements TextElementBuilder {
        private final PonderScene scene;

        TextBuilder(PonderScene scene) {
            this.scene = scene;
        }

        @Override
        public TextElementBuilder colored(PonderPalette color) {
            return this;
        }

        @Override
        public TextElementBuilder pointAt(Vec3 vec) {
            return this;
        }

        @Override
        public TextElementBuilder text(String defaultText) {
            scene.addText(defaultText);
            return this;
        }

        @Override
        public TextElementBuilder placeNearTarget() {
            return this;
        }

        @Override
        public TextElementBuilder attachKeyFrame() {
            return this;
        }
    }

    private static final class InputBuilder implements InputElementBuilder {
        @Override
        public InputElementBuilder withItem(ItemStack stack) {
            return this;
        }

        @Override
        public InputElementBuilder rightClick() {
            return this;
        }

        @Override
        public InputElementBuilder whileSneaking() {
            return this;
        }
    }
}
