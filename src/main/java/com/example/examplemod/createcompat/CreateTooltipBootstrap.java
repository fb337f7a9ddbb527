/*
 * Attaches Create-style item description tooltips to this mod's items and block items, but only
 * when the Create mod is loaded. register checks for Create first, then passes each item with the
 * standard Create palette to registerItem. registerItem adds an ItemDescription.Modifier for that
 * item to Create's TooltipModifier registry. Both methods are client-only.
 */
package com.example.examplemod.createcompat;

import com.example.examplemod.ModBlocks;
import com.example.examplemod.ModItems;
import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.fml.ModList;

public final class CreateTooltipBootstrap {
    /**
     * Private constructor; the class only offers static registration.
     */
    private CreateTooltipBootstrap() { }

    @OnlyIn(Dist.CLIENT)
    public static void register() {
        // Returns before any Create tooltip type is used when no mod with id create is loaded.
        if (!ModList.get().isLoaded("create")) {
            return;
        }

        FontHelper.Palette palette = FontHelper.Palette.STANDARD_CREATE;
        registerItem(ModItems.METRO_CARD.get(), palette);
        registerItem(ModItems.TRAIN_SCHEDULE.get(), palette);
        registerItem(ModItems.DOOR_BIND_WAND.get(), palette);
        registerItem(ModItems.AUTOMATION_CONNECTOR.get(), palette);
        // Blocks are registered through their item form because the tooltip registry takes an
        // Item.
        registerItem(ModBlocks.AUTO_GEARBOX.get().asItem(), palette);
        registerItem(ModBlocks.TRACK_SEEKER.get().asItem(), palette);
        registerItem(ModBlocks.METRO_RAIL_STATION.get().asItem(), palette);
        registerItem(ModBlocks.REGISTERED_TRACK_DETECTOR.get().asItem(), palette);
        registerItem(ModBlocks.AUTO_DOOR_MANAGER.get().asItem(), palette);
        registerItem(ModBlocks.PLATFORM_SCREEN_DOOR.get().asItem(), palette);
        registerItem(ModBlocks.GATE_ENTRANCE.get().asItem(), palette);
        registerItem(ModBlocks.GATE_EXIT.get().asItem(), palette);
        registerItem(ModBlocks.RECHARGE_BLOCK.get().asItem(), palette);
        registerItem(ModBlocks.REGISTER_TERMINAL.get().asItem(), palette);
        registerItem(ModBlocks.USER_MANAGE_TOOL.get().asItem(), palette);
        registerItem(ModBlocks.CLOUD_STATION_TOOL.get().asItem(), palette);
        registerItem(ModBlocks.TRAIN_SCHEDULE_BOARD.get().asItem(), palette);
    }

    @OnlyIn(Dist.CLIENT)
    private static void registerItem(Item item, FontHelper.Palette palette) {
        TooltipModifier.REGISTRY.register(item, new ItemDescription.Modifier(item, palette));
    }
}
