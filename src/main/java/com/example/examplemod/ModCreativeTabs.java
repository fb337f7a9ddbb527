/*
 * Registers the single creative tab that lists the items of the metrocard namespace, with the
 * metro card as its icon. The icon and the item list are suppliers that run only when the tab is
 * built, so by then the item holders from ModItems and ModBlocks are already filled.
 */
package com.example.examplemod;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "metrocard");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> METRO_UTILITIES = CREATIVE_TABS.register("metro_utilities", () ->
            CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.metrocard.metro_utilities"))
                    .icon(() -> new ItemStack(ModItems.METRO_CARD.get()))
                    .displayItems((parameters, output) -> {
                        // Items appear in the tab in the order they are accepted here. A new block
                        // or item shows up in the creative menu only if it is added to this list.
                        output.accept(ModItems.METRO_CARD);
                        output.accept(ModBlocks.RECHARGE_BLOCK_ITEM);
                        output.accept(ModBlocks.GATE_ENTRANCE_ITEM);
                        output.accept(ModBlocks.GATE_EXIT_ITEM);
                        output.accept(ModBlocks.REGISTER_TERMINAL_ITEM);
                        output.accept(ModBlocks.USER_MANAGE_TOOL_ITEM);
                        output.accept(ModBlocks.CLOUD_STATION_TOOL_ITEM);
                        output.accept(ModBlocks.TRAIN_SCHEDULE_BOARD_ITEM);
                        output.accept(ModBlocks.METRO_RAIL_STATION_ITEM);
                        output.accept(ModBlocks.REGISTERED_TRACK_DETECTOR_ITEM);
                        output.accept(ModBlocks.TRACK_SEEKER_ITEM);
                        output.accept(ModBlocks.AUTO_GEARBOX_ITEM);
                        output.accept(ModBlocks.AUTO_DOOR_MANAGER_ITEM);
                        output.accept(ModBlocks.PLATFORM_SCREEN_DOOR_ITEM);
                        output.accept(ModItems.TRAIN_SCHEDULE);
                        output.accept(ModItems.DOOR_BIND_WAND);
                        output.accept(ModItems.AUTOMATION_CONNECTOR);
                    })
                    .build()
    );
}
