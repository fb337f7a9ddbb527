// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: RegisterMenuScreensEvent.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Screen constructors by menu type; by default they go to MenuScreens' map. */
public class RegisterMenuScreensEvent extends Event implements IModBusEvent {
    private final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> registeredScreens;

    /**
     * This stub's constructor takes no map and always fills MenuScreens.SCREENS, whereas
     * NeoForge's constructor is handed the map to fill.
     */
    public RegisterMenuScreensEvent() {
        this.registeredScreens = MenuScreens.SCREENS;
    }

    public <M extends AbstractContainerMenu, U extends Screen & MenuAccess<?>> void register(
            MenuType<? extends M> menuType, MenuScreens.ScreenConstructor<M, U> screenConstructor) {
        if (registeredScreens.containsKey(menuType)) {
            throw new IllegalStateException("Duplicate attempt to register a screen: " + menuType);
        }
        registeredScreens.put(menuType, screenConstructor);
    }
}
