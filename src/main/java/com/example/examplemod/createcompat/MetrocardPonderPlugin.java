/*
 * Registers Create Ponder tutorial scenes for the mod's blocks and tools. register adds a single
 * plugin instance to PonderIndex, and only when Create is loaded. Ponder then calls
 * registerScenes, which keys each component by its item registry id and binds one or more
 * storyboard paths to scene builders in MetrocardPonderScenes. The class is client-only because
 * Ponder scenes exist only on the client.
 */
package com.example.examplemod.createcompat;

import com.example.examplemod.ModBlocks;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.fml.ModList;

@OnlyIn(Dist.CLIENT)
public final class MetrocardPonderPlugin implements PonderPlugin {
    /**
     * Private so that the only instance is the one register creates.
     */
    private MetrocardPonderPlugin() {
    }

    public static void register() {
        // Without Create loaded nothing is registered and the method returns at once.
        if (!ModList.get().isLoaded("create")) return;
        PonderIndex.addPlugin(new MetrocardPonderPlugin());
    }

    /**
     * Ponder uses this id as the plugin's namespace, and the string storyboard paths below are
     * resolved under it.
     */
    @Override
    public String getModId() {
        return "metrocard";
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // The incoming helper is keyed by ResourceLocation. withKeyFunction turns it into one
        // keyed by ItemLike, mapping each block or item to its item registry id, so registry
        // objects can be passed to forComponents directly.
        PonderSceneRegistrationHelper<ItemLike> h = helper.withKeyFunction(item -> BuiltInRegistries.ITEM.getKey(item.asItem()));

        // Each storyboard path names a schematic under the metrocard namespace and is paired with
        // the method that scripts that scene. The gearbox gets four scenes, added in this order:
        // structure, binding, driving, physics.
        h.forComponents(ModBlocks.AUTO_GEARBOX.get())
            .addStoryBoard("auto_gearbox/structure", MetrocardPonderScenes::autoGearboxStructure)
            .addStoryBoard("auto_gearbox/binding", MetrocardPonderScenes::autoGearboxBinding)
            .addStoryBoard("auto_gearbox/driving", MetrocardPonderScenes::autoGearboxDriving)
            .addStoryBoard("auto_gearbox/physics", MetrocardPonderScenes::autoGearboxPhysics);

        // Track seeker scenes cover schedules, faces, travel direction and arrival.
        h.forComponents(ModBlocks.TRACK_SEEKER.get())
            .addStoryBoard("track_seeker/schedule", MetrocardPonderScenes::trackSeekerSchedule)
            .addStoryBoard("track_seeker/faces", MetrocardPonderScenes::trackSeekerFaces)
            .addStoryBoard("track_seeker/direction", MetrocardPonderScenes::trackSeekerDirection)
            .addStoryBoard("track_seeker/arrival", MetrocardPonderScenes::trackSeekerArrival);

        h.forComponents(ModBlocks.METRO_RAIL_STATION.get())
            .addStoryBoard("metro_rail_station/place", MetrocardPonderScenes::metroRailStationPlace)
            .addStoryBoard("metro_rail_station/signal", MetrocardPonderScenes::metroRailStationSignal);

        // A component can also have a single storyboard, as here and for the gates, recharge block
        // and terminal below.
        h.forComponents(ModBlocks.REGISTERED_TRACK_DETECTOR.get())
            .addStoryBoard("registered_track_detector", MetrocardPonderScenes::registeredTrackDetector);

        h.forComponents(ModBlocks.AUTO_DOOR_MANAGER.get())
            .addStoryBoard("auto_door_manager/bind", MetrocardPonderScenes::autoDoorManagerBind)
            .addStoryBoard("auto_door_manager/power", MetrocardPonderScenes::autoDoorManagerPower);

        h.forComponents(ModBlocks.PLATFORM_SCREEN_DOOR.get())
            .addStoryBoard("platform_screen_door", MetrocardPonderScenes::platformScreenDoor)
            .addStoryBoard("platform_screen_door/motion", MetrocardPonderScenes::platformScreenDoorMotion);

        h.forComponents(ModBlocks.GATE_ENTRANCE.get())
            .addStoryBoard("gate_entrance", MetrocardPonderScenes::gateEntrance);

        h.forComponents(ModBlocks.GATE_EXIT.get())
            .addStoryBoard("gate_exit", MetrocardPonderScenes::gateExit);

        h.forComponents(ModBlocks.RECHARGE_BLOCK.get())
            .addStoryBoard("recharge_block", MetrocardPonderScenes::rechargeBlock);

        h.forComponents(ModBlocks.REGISTER_TERMINAL.get())
            .addStoryBoard("register_terminal", MetrocardPonderScenes::registerTerminal);

        // Tools such as the user manage tool are registered the same way as blocks, since the key
        // function accepts any ItemLike.
        h.forComponents(ModBlocks.USER_MANAGE_TOOL.get())
            .addStoryBoard("user_manage_tool", MetrocardPonderScenes::userManage);

        h.forComponents(ModBlocks.CLOUD_STATION_TOOL.get())
            .addStoryBoard("cloud_station/lines", MetrocardPonderScenes::cloudStationLines)
            .addStoryBoard("cloud_station/maintenance", MetrocardPonderScenes::cloudStationMaintenance);

        // Schedule board scenes cover editing and looping.
        h.forComponents(ModBlocks.TRAIN_SCHEDULE_BOARD.get())
            .addStoryBoard("train_schedule_board/edit", MetrocardPonderScenes::scheduleBoardEdit)
            .addStoryBoard("train_schedule_board/loop", MetrocardPonderScenes::scheduleBoardLoop);
    }
}
