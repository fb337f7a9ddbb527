// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: MultiPlayerGameMode.
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;

/** The client's side of player actions that go to the server. */
public class MultiPlayerGameMode {
    /** Stand-in hook: the host's server side of a menu button click (containerId, buttonId). */
    public BiConsumer<Integer, Integer> buttonClickSender = (containerId, buttonId) -> {
    };

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        buttonClickSender.accept(containerId, buttonId);
    }
}
