/*
 * Registers the four standalone items of the metrocard namespace through one deferred register,
 * while block items are declared in ModBlocks. Each item here is limited to a stack size of one.
 */
package com.example.examplemod;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("metrocard");

    public static final DeferredItem<MetroCardItem> METRO_CARD = ITEMS.register("metro_card",
            () -> new MetroCardItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<TrainScheduleItem> TRAIN_SCHEDULE = ITEMS.register("train_schedule",
            () -> new TrainScheduleItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<DoorBindWandItem> DOOR_BIND_WAND = ITEMS.register("door_bind_wand",
            () -> new DoorBindWandItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<AutomationConnectorItem> AUTOMATION_CONNECTOR = ITEMS.register("automation_connector",
            () -> new AutomationConnectorItem(new Item.Properties().stacksTo(1)));
}
