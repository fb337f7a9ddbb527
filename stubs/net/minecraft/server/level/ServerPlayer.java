// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ServerPlayer.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    /** How openMenu opens a menu; the host's machinery replaces it (server menu, extra data, client menu, screen). */
    @FunctionalInterface
    public interface MenuOpener {
        OptionalInt open(ServerPlayer player, MenuProvider provider, @Nullable Consumer<RegistryFriendlyByteBuf> extraDataWriter);
    }

    /** Default: only the server side (make the menu from the provider and make it the open one). */
    public static MenuOpener menuOpener = ServerPlayer::openServerMenu;
    /** Told after the server closed this player's menu (the host closes the client's screen and menu). */
    public static Consumer<ServerPlayer> menuCloser = player -> {
    };

    private int containerCounter;

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** Closes an open menu, makes the provider's menu with the next container id and opens it on the server. */
    public static OptionalInt openServerMenu(ServerPlayer player, MenuProvider provider, @Nullable Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        if (player.containerMenu != player.inventoryMenu) player.closeContainer();
        int id = player.nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(id, player.getInventory(), player);
        if (menu == null) return OptionalInt.empty();
        player.containerMenu = menu;
        return OptionalInt.of(id);
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return menuOpener.open(this, provider, null);
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        return menuOpener.open(this, provider, extraDataWriter);
    }

    @Override
    public void closeContainer() {
        doCloseContainer();
        menuCloser.accept(this);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        displayClientMessage(message, overlay);
    }
}
