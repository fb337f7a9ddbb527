/*
 * Checks client-side Create and Ponder features for every item in the mod's namespace. It covers
 * goggle tooltips on a Track Seeker and a bound auto gearbox, a summary tooltip line under each
 * item's name, and the Ponder scenes compiled for the items. The goggles helper reads a client
 * block entity's tooltip as stripped strings, and modItems filters the item registry by
 * Metrocard.MOD_ID.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import host.Game;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 33-35 (Create): goggle tooltips, item descriptions, Ponder storyboards. */
class CreateClientTest {
    private Game game;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
    }

    private List<String> goggles(BlockPos pos) {
        List<Component> lines = new ArrayList<>();
        // This also asserts that addToGoggleTooltip returns true, then strips each line so the
        // comparisons ignore leading and trailing spaces.
        assertTrue(((IHaveGoggleInformation) game.clientLevel.getBlockEntity(pos)).addToGoggleTooltip(lines, false));
        return lines.stream().map(line -> line.getString().strip()).toList();
    }

    private List<Item> modItems() {
        return BuiltInRegistries.ITEM.stream()
                .filter(item -> BuiltInRegistries.ITEM.getKey(item).getNamespace().equals(Metrocard.MOD_ID)).toList();
    }

    @Test
    void gogglesShowTheGearboxAndTrackSeekerState() {
        BlockPos seeker = new BlockPos(0, 0, -3);
        BlockPos gearbox = new BlockPos(8, 0, 0);
        game.place("track_seeker", seeker, Direction.NORTH);
        // An unconfigured seeker shows exactly these two lines.
        assertEquals(List.of("Line: —", "No next station"), goggles(seeker));

        game.place("auto_gearbox", gearbox, Direction.EAST);
        // The shaft sits west of the gearbox, which is why the expected tooltip line ends in "west
        // 32 RPM".
        game.place("create:shaft", gearbox.west(), Direction.EAST);
        game.hold("automation_connector", 1);
        game.use(seeker, Direction.UP);
        game.use(gearbox, Direction.UP);
        KineticBlockEntity shaft = (KineticBlockEntity) game.level.getBlockEntity(gearbox.west());
        shaft.setSpeed(32);
        // Unlike the speed helper in AutoGearboxTest, this passes a fixed previous speed of 0,
        // which matches a shaft that was just placed.
        shaft.onSpeedChanged(0);
        shaft.attachKinetics();
        shaft.sendData();
        game.tick(2);

        List<String> lines = goggles(gearbox);
        // Only the first two lines are checked by position; the input-speed line and the
        // bound-seeker line are matched anywhere by their endings.
        assertEquals("Generator Stats:", lines.get(0));
        assertEquals("Kinetic Stress Capacity:", lines.get(1));
        assertTrue(lines.stream().anyMatch(line -> line.endsWith(": west  32 RPM")), lines.toString());
        assertTrue(lines.stream().anyMatch(line -> line.endsWith(": 0, 0, -3")), lines.toString());

        SeekerNavigationTest.haltFromTop(game, seeker);
        // Once halted from the top, the seeker's own goggle lines include "Halted".
        assertTrue(goggles(seeker).contains("Halted"), goggles(seeker).toString());
    }

    @Test
    void theSeventeenItemsShowTheirSummaryUnderTheName() {
        List<Item> items = modItems();
        // The count is exact, so adding or removing a mod item changes this assertion.
        assertEquals(17, items.size());
        for (Item item : items) {
            game.hold(BuiltInRegistries.ITEM.getKey(item).toString(), 1);
            List<Component> tooltip = game.held().getTooltipLines(Item.TooltipContext.of(game.clientLevel), game.localPlayer, TooltipFlag.NORMAL);
            String key = item.getDescriptionId() + ".tooltip.summary";
            assertTrue(Language.getInstance().has(key), key);
            assertEquals(Language.getInstance().getOrDefault(key, key), tooltip.get(1).getString(), key);
        }
    }

    @Test
    void theTwentyFourStoryboardsRunAndShowTheirTexts() {
        Set<ResourceLocation> sceneIds = new HashSet<>();
        for (Item item : modItems()) {
            for (PonderScene scene : PonderIndex.getSceneAccess().compile(BuiltInRegistries.ITEM.getKey(item))) {
                assertTrue(scene.isFinished(), scene.getId().toString());
                assertFalse(scene.getTitle().isBlank(), scene.getId().toString());
                assertFalse(scene.getTexts().isEmpty(), scene.getId().toString());
                // A text that still starts with the ponder key prefix is treated as untranslated
                // and fails the test.
                scene.getTexts().forEach(text -> assertFalse(text.isBlank() || text.startsWith("metrocard.ponder."), text));
                sceneIds.add(scene.getId());
            }
        }
        // Scene ids go into a set, so a scene compiled for several items is counted once toward
        // the 24.
        assertEquals(24, sceneIds.size());
    }
}
