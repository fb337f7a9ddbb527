/*
 * Checks that the mod loads into the test host. Its deferred registers must hold and bind the
 * expected number of entries, its creative tab must list each item once, and each payload class
 * must be registered in the direction its name implies. Each menu type must have a screen, and
 * three block entity types must have renderers. Two further tests start the host with and without
 * Create and check which auto gearbox block is registered and whether the Create-only hooks are
 * there.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.example.examplemod.createcompat.KineticAutoGearboxBlock;
import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.foundation.item.TooltipModifier;

import host.Game;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/** Job 0: the mod loads into the host; with Create its compat parts, without Create the redstone gearbox. */
class ModLoadTest {

    /**
     * Fails if the register's entry count differs from expected, or if any entry is unbound,
     * absent from the live registry under its id, or resolves to null. Each failure message names
     * the register or the entry.
     */
    private static void assertBound(DeferredRegister<?> register, Registry<?> registry, int expected) {
        assertEquals(expected, register.getEntries().size(), register.getRegistryKey().toString());
        for (DeferredHolder<?, ?> holder : register.getEntries()) {
            assertTrue(holder.isBound(), holder.getId().toString());
            assertTrue(registry.containsKey(holder.getId()), holder.getId().toString());
            assertNotNull(holder.get());
        }
    }

    @Test
    void loadsEveryRegistryEntryPayloadAndScreen() throws Exception {
        Game game = Game.start("create").reset();
        ModContainer mod = ModLoader.mods().get(0);
        assertEquals(Metrocard.MOD_ID, mod.getModId());
        assertSame(MetrocardConfig.SPEC, mod.getConfig(ModConfig.Type.COMMON));
        assertBound(ModItems.ITEMS, BuiltInRegistries.ITEM, 4);
        assertBound(ModBlocks.BLOCKS, BuiltInRegistries.BLOCK, 13);
        assertBound(ModBlocks.BLOCK_ITEMS, BuiltInRegistries.ITEM, 13);
        assertBound(ModBlockEntities.BLOCK_ENTITIES, BuiltInRegistries.BLOCK_ENTITY_TYPE, 8);
        assertBound(ModMenus.MENUS, BuiltInRegistries.MENU, 9);
        assertBound(ModCreativeTabs.CREATIVE_TABS, BuiltInRegistries.CREATIVE_MODE_TAB, 1);

        // the creative tab: the 4 items and 13 block items, each once
        List<Item> tabItems = ModCreativeTabs.METRO_UTILITIES.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        List<Item> all = new ArrayList<>();
        ModItems.ITEMS.getEntries().forEach(h -> all.add(h.get()));
        ModBlocks.BLOCK_ITEMS.getEntries().forEach(h -> all.add(h.get()));
        // The 17 registered items are distinct, so a size of 17 plus containment both ways means
        // each one appears exactly once, with nothing foreign.
        assertEquals(17, tabItems.size());
        assertTrue(tabItems.containsAll(all) && all.containsAll(tabItems), tabItems.toString());
        assertEquals("Metro Utilities", ModCreativeTabs.METRO_UTILITIES.get().getDisplayName().getString());

        // every payload class of the mod is registered, Sync* ones towards the client, the rest towards the server
        Map<ResourceLocation, NetworkRegistry.Flow> registered = NetworkRegistry.registered();
        // Lists the compiled payload classes from the class path. new File(URI) needs the package
        // to be a plain directory, so this throws if the classes are packed in a jar.
        File dir = new File(ModLoadTest.class.getClassLoader().getResource("com/example/examplemod/network/payload").toURI());
        int payloads = 0;
        for (String file : dir.list()) {
            if (!file.endsWith("Payload.class")) continue;
            // Strips the six characters of ".class" to get the simple class name, so
            // XPayload.class becomes XPayload.
            String name = file.substring(0, file.length() - 6);
            // Reads the static TYPE field by reflection, so each counted class must declare a
            // public static TYPE whose id is its key in the network registry.
            CustomPacketPayload.Type<?> type = (CustomPacketPayload.Type<?>) Class
                    .forName("com.example.examplemod.network.payload." + name).getField("TYPE").get(null);
            // The direction is decided by name alone: a name starting with Sync must be registered
            // toward the client, any other toward the server.
            assertEquals(name.startsWith("Sync") ? NetworkRegistry.Flow.TO_CLIENT : NetworkRegistry.Flow.TO_SERVER,
                    registered.get(type.id()), name);
            payloads++;
        }
        // Only files ending in Payload.class are counted toward the 24.
        assertEquals(24, payloads);

        // a screen for every menu type; renderers for the gate, the door and the gearbox
        for (DeferredHolder<MenuType<?>, ? extends MenuType<?>> menu : ModMenus.MENUS.getEntries()) {
            // Each registered menu type must map to a screen factory. The message names the menu
            // id that lacks one.
            assertNotNull(MenuScreens.SCREENS.get(menu.get()), menu.getId().toString());
        }
        assertNotNull(BlockEntityRenderers.PROVIDERS.get(ModBlockEntities.TURNSTILE.get()));
        assertNotNull(BlockEntityRenderers.PROVIDERS.get(ModBlockEntities.PLATFORM_SCREEN_DOOR.get()));
        assertNotNull(BlockEntityRenderers.PROVIDERS.get(ModBlockEntities.AUTO_GEARBOX.get()));
        assertEquals(6, game.minecraft.getModelManager().registeredModels().size());
    }

    @Test
    void withCreateTheGearboxIsKineticAndPutsNoStress() {
        // With Create present the gearbox must be the kinetic block, and its stress impact must be
        // exactly zero.
        Game.start("create").reset();
        assertInstanceOf(KineticAutoGearboxBlock.class, ModBlocks.AUTO_GEARBOX.get());
        assertEquals(0.0, BlockStressValues.getImpact(ModBlocks.AUTO_GEARBOX.get()));
    }

    @Test
    @Tag("nocreate")
    void withoutCreateTheGearboxIsTheRedstoneOne() {
        // Without Create the redstone gearbox must stay registered and the recharge screen must
        // still be bound. The metro card must get no Create tooltip modifier.
        Game.start().reset();
        assertInstanceOf(AutoGearboxBlock.class, ModBlocks.AUTO_GEARBOX.get());
        assertNotNull(MenuScreens.SCREENS.get(ModMenus.RECHARGE_MENU.get()));
        assertEquals(null, TooltipModifier.REGISTRY.get(ModItems.METRO_CARD.get()));
    }
}
