// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: LocalPlayer.
package net.minecraft.client.player;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** The client's player; the host makes it share the server player's Inventory (setInventory). */
public class LocalPlayer extends Player {
    /** Stand-in hook: tells the server this player closed its menu (before the client side closes it). */
    public static Consumer<LocalPlayer> containerCloseSender = player -> {
    };

    public final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.minecraft = minecraft;
    }

    @Override
    public void closeContainer() {
        // The default hook sends nothing; the game sends a close packet.
        containerCloseSender.accept(this);
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
