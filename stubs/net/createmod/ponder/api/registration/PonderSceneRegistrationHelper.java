// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: PonderSceneRegistrationHelper.
package net.createmod.ponder.api.registration;

import java.util.function.Function;

import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.minecraft.resources.ResourceLocation;

public interface PonderSceneRegistrationHelper<T> {
    <S> PonderSceneRegistrationHelper<S> withKeyFunction(Function<S, T> keyGen);

    void addStoryBoard(T component, ResourceLocation schematicLocation, PonderStoryBoard storyBoard);

    void addStoryBoard(T component, String schematicPath, PonderStoryBoard storyBoard);

    @SuppressWarnings("unchecked")
    MultiSceneBuilder forComponents(T... components);

    MultiSceneBuilder forComponents(Iterable<? extends T> components);

    ResourceLocation asLocation(String path);
}
