// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: MenuScreens.
package net.minecraft.client.gui.screens;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.jetbrains.annotations.Nullable;

/** Screen constructors by menu type, filled by RegisterMenuScreensEvent. */
public class MenuScreens {
    public static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> ScreenConstructor<T, ?> getConstructor(MenuType<T> type) {
        return (ScreenConstructor<T, ?>) SCREENS.get(type);
    }

    /** Stand-in hook: opens the registered screen on a client menu, as the open-screen packet does; null if none. */
    @Nullable
    public static <T extends AbstractContainerMenu> Screen open(MenuType<T> type, T menu, Minecraft minecraft,
            Component title) {
        ScreenConstructor<T, ?> constructor = getConstructor(type);
        if (constructor == null) {
            System.out.println("[client] no screen registered for menu type " + type);
            return null;
        }
        Screen screen = constructor.create(menu, minecraft.player.getInventory(), title);
        minecraft.player.containerMenu = menu;
        minecraft.setScreen(screen);
        return screen;
    }

    /**
     * The game bounds U by MenuAccess<T>; javac cannot infer that bound (it depends on T) for the
     * implicitly typed lambdas the mod registers, so here it is MenuAccess<?>.
     */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<?>> {
        U create(T menu, Inventory playerInventory, Component title);
    }
}
