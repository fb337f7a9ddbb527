// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: GenericPonderSceneRegistrationHelper.
package net.createmod.ponder.foundation.registration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.createmod.ponder.api.registration.MultiSceneBuilder;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.foundation.PonderStoryBoardEntry;
import net.minecraft.resources.ResourceLocation;

// Registers storyboards of one plugin (namespace) into the scene registry, keyed by component id.
public class GenericPonderSceneRegistrationHelper<T> implements PonderSceneRegistrationHelper<T> {
    private final String namespace;
    private final PonderSceneRegistry sceneRegistry;
    private final Function<T, ResourceLocation> keyGen;

    public GenericPonderSceneRegistrationHelper(String namespace, PonderSceneRegistry sceneRegistry, Function<T, ResourceLocation> keyGen) {
        this.namespace = namespace;
        this.sceneRegistry = sceneRegistry;
        this.keyGen = keyGen;
    }

    @Override
    public <S> PonderSceneRegistrationHelper<S> withKeyFunction(Function<S, T> keyGen) {
        return new GenericPonderSceneRegistrationHelper<>(namespace, sceneRegistry, this.keyGen.compose(keyGen));
    }

    public void addStoryBoard(T component, ResourceLocation schematicLocation, PonderStoryBoard storyBoard) {
        sceneRegistry.addStoryBoard(new PonderStoryBoardEntry(storyBoard, namespace, schematicLocation, keyGen.apply(component)));
    }

    @SafeVarargs
    @Override
    public final MultiSceneBuilder forComponents(T... components) {
        return forComponents(List.of(components));
    }

    public MultiSceneBuilder forComponents(Iterable<? extends T> components) {
        List<T> list = new ArrayList<>();
        components.forEach(list::add);
        return new MultiSceneBuilder() {
            public MultiSceneBuilder addStoryBoard(ResourceLocation schematicLocation, PonderStoryBoard storyBoard) {
                for (T component : list) {
                    GenericPonderSceneRegistrationHelper.this.addStoryBoard(component, schematicLocation, storyBoard);
                }
                return this;
            }

            @Override
            public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard) {
                return addStoryBoard(asLocation(schematicPath), storyBoard);
            }
        };
    }

    public ResourceLocation asLocation(String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }
}
