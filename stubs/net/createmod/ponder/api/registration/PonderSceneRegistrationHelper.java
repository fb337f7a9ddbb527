// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: PonderSceneRegistrationHelper.
package net.createmod.ponder.api.registration;

import java.util.function.Function;

public interface PonderSceneRegistrationHelper<T> {
    <S> PonderSceneRegistrationHelper<S> withKeyFunction(Function<S, T> keyGen);

    @SuppressWarnings("unchecked")
    MultiSceneBuilder forComponents(T... components);
}
