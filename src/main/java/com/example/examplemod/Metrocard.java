/*
 * Mod entry point. The constructor registers the common config spec and each deferred register
 * (items, blocks, block items, block entities, menus, creative tabs) on the mod event bus, then
 * hooks common setup. Common setup checks for Create. When Create is present it queues the gearbox
 * stress registration; otherwise it only logs that the gearbox works by redstone alone.
 */
package com.example.examplemod;

import com.example.examplemod.createcompat.KineticAutoGearboxBootstrap;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// The value here should match an entry in the META-INF/neoforge.mods.toml file
@Mod(Metrocard.MOD_ID)
public class Metrocard {
    public static final String MOD_ID = "metrocard";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public Metrocard(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, MetrocardConfig.SPEC);
        ModItems.ITEMS.register(modEventBus);
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlocks.BLOCK_ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        ModCreativeTabs.CREATIVE_TABS.register(modEventBus);
        modEventBus.addListener(this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        if (!ModList.get().isLoaded("create")) {
            LOGGER.warn("Create not loaded — auto gearbox falls back to redstone-only (no shaft connection)");
            return;
        }
        // enqueueWork runs the registration on the main thread after the parallel setup phase
        // rather than inside it.
        event.enqueueWork(KineticAutoGearboxBootstrap::registerStress);
        LOGGER.info("Create detected — auto gearbox uses kinetic split-shaft (connects to Create shafts)");
    }
}
