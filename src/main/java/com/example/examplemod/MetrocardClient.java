/*
 * Client-only event handlers. They bind each menu type to its screen, register block entity
 * renderers and the extra models those renderers draw, and, when Create is present, queue the
 * Create-specific gearbox visual, tooltips and Ponder scenes.
 */
package com.example.examplemod;

import com.example.examplemod.client.render.MetroRailStationTargetClient;
import com.example.examplemod.client.render.PlatformScreenDoorRenderer;
import com.example.examplemod.client.render.TurnstileRenderer;
import com.example.examplemod.client.screen.AutoDoorManagerScreen;
import com.example.examplemod.client.screen.CloudStationScreen;
import com.example.examplemod.client.screen.MetroRailStationScreen;
import com.example.examplemod.client.screen.RegisterTerminalScreen;
import com.example.examplemod.client.screen.StationNameScreen;
import com.example.examplemod.client.screen.TrackSeekerScreen;
import com.example.examplemod.client.screen.TrainScheduleBoardScreen;
import com.example.examplemod.client.screen.UserManageScreen;
import com.example.examplemod.createcompat.CreateTooltipBootstrap;
import com.example.examplemod.createcompat.KineticAutoGearboxBootstrap;
import com.example.examplemod.createcompat.MetrocardPonderPlugin;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = Metrocard.MOD_ID, value = Dist.CLIENT)
public class MetrocardClient {
    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // Each menu type from ModMenus is paired with a screen constructor. A menu type left out
        // here has no screen to show on the client.
        event.register(ModMenus.RECHARGE_MENU.get(), (menu, playerInventory, title)
                -> new RechargeScreen(menu, playerInventory, title));
        event.register(ModMenus.REGISTER_TERMINAL.get(), (menu, playerInventory, title)
                -> new RegisterTerminalScreen(menu, playerInventory, title));
        event.register(ModMenus.USER_MANAGE.get(), (menu, playerInventory, title)
                -> new UserManageScreen(menu, playerInventory, title));
        event.register(ModMenus.CLOUD_STATION.get(), (menu, playerInventory, title)
                -> new CloudStationScreen(menu, playerInventory, title));
        event.register(ModMenus.STATION_NAME.get(), (menu, playerInventory, title)
                -> new StationNameScreen(menu, playerInventory, title));
        event.register(ModMenus.TRAIN_SCHEDULE_BOARD.get(), (menu, playerInventory, title)
                -> new TrainScheduleBoardScreen(menu, playerInventory, title));
        event.register(ModMenus.METRO_RAIL_STATION.get(), (menu, playerInventory, title)
                -> new MetroRailStationScreen(menu, playerInventory, title));
        event.register(ModMenus.TRACK_SEEKER.get(), (menu, playerInventory, title)
                -> new TrackSeekerScreen(menu, playerInventory, title));
        event.register(ModMenus.AUTO_DOOR_MANAGER.get(), (menu, playerInventory, title)
                -> new AutoDoorManagerScreen(menu, playerInventory, title));
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // All three Create bootstraps below run only when Create is loaded.
        if (!ModList.get().isLoaded("create")) {
            return;
        }
        // The queued work runs on the main client thread after parallel setup, in the order
        // written.
        event.enqueueWork(() -> {
            KineticAutoGearboxBootstrap.registerVisual();
            CreateTooltipBootstrap.register();
            // Ponder 场景（仅在加载 Create 时注册）
            MetrocardPonderPlugin.register();
        });
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The single turnstile type covers both the entrance and exit gate blocks, so one renderer
        // draws both.
        event.registerBlockEntityRenderer(ModBlockEntities.TURNSTILE.get(), TurnstileRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.PLATFORM_SCREEN_DOOR.get(), PlatformScreenDoorRenderer::new);
        // The gearbox renderer is added only with Create, matching ModBlockEntities, where the
        // gearbox type then comes from the Create bootstrap.
        if (ModList.get().isLoaded("create")) {
            KineticAutoGearboxBootstrap.registerRenderer(event);
        }
    }

    @SubscribeEvent
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        // These models belong to no block state, so they must be registered as additional models
        // to be baked and available to the renderers that look them up by these locations.
        event.register(TurnstileRenderer.DOOR_LEFT);
        event.register(TurnstileRenderer.DOOR_RIGHT);
        event.register(PlatformScreenDoorRenderer.BOTTOM);
        event.register(PlatformScreenDoorRenderer.TOP);
        event.register(MetroRailStationTargetClient.CREATE_STATION_OVERLAY);
        event.register(MetroRailStationTargetClient.FALLBACK_OVERLAY);
    }
}
