/*
 * Registers the menu types for the block screens of the metrocard namespace. Each type is built
 * with IMenuTypeExtension.create. That hands the client-side constructor a RegistryFriendlyByteBuf
 * holding extra data that the server writes when it opens the menu. The menu classes read that
 * data themselves; for example, RechargeMenu reads a block position. Menu constructors call get()
 * on their own holder, so this register must have fired before any menu opens.
 */
package com.example.examplemod;

import com.example.examplemod.menu.AutoDoorManagerMenu;
import com.example.examplemod.menu.CloudStationMenu;
import com.example.examplemod.menu.MetroRailStationMenu;
import com.example.examplemod.menu.RegisterTerminalMenu;
import com.example.examplemod.menu.StationNameMenu;
import com.example.examplemod.menu.TrackSeekerMenu;
import com.example.examplemod.menu.TrainScheduleBoardMenu;
import com.example.examplemod.menu.UserManageMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "metrocard");

    /**
     * RechargeMenu::new resolves to the buffer constructor here. Whoever opens this menu on the
     * server must therefore write one BlockPos into the extra data for the client to read.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<RechargeMenu>> RECHARGE_MENU =
            MENUS.register("recharge_menu", () -> IMenuTypeExtension.create(RechargeMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<RegisterTerminalMenu>> REGISTER_TERMINAL =
            MENUS.register("register_terminal", () -> IMenuTypeExtension.create(RegisterTerminalMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<UserManageMenu>> USER_MANAGE =
            MENUS.register("user_manage", () -> IMenuTypeExtension.create(UserManageMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<CloudStationMenu>> CLOUD_STATION =
            MENUS.register("cloud_station", () -> IMenuTypeExtension.create(CloudStationMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<StationNameMenu>> STATION_NAME =
            MENUS.register("station_name", () -> IMenuTypeExtension.create(StationNameMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<TrainScheduleBoardMenu>> TRAIN_SCHEDULE_BOARD =
            MENUS.register("train_schedule_board", () -> IMenuTypeExtension.create(TrainScheduleBoardMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<MetroRailStationMenu>> METRO_RAIL_STATION =
            MENUS.register("metro_rail_station", () -> IMenuTypeExtension.create(MetroRailStationMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<TrackSeekerMenu>> TRACK_SEEKER =
            MENUS.register("track_seeker", () -> IMenuTypeExtension.create(TrackSeekerMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<AutoDoorManagerMenu>> AUTO_DOOR_MANAGER =
            MENUS.register("auto_door_manager", () -> IMenuTypeExtension.create(AutoDoorManagerMenu::new));
}
