// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: MultiPlayerGameMode.
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

/** The client's side of player actions that go to the server. */
public class MultiPlayerGameMode {
    /** Stand-in hook: the host's server side of a menu button click (containerId, buttonId). */
    public BiConsumer<Integer, Integer> buttonClickSender = (containerId, buttonId) -> {
    };

    /** Stand-in hook: the host's server side of a slot click (containerId, slotId, button, type). */
    public SlotClickSender slotClickSender = (containerId, slotId, button, type) -> {
    };

    public interface SlotClickSender {
        void send(int containerId, int slotId, int button, ClickType type);
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        slotClickSender.send(containerId, slotId, mouseButton, clickType);
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        buttonClickSender.accept(containerId, buttonId);
    }
}
