// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ItemDescription.
package com.simibubi.create.foundation.item;

import java.util.List;

import net.createmod.catnip.lang.FontHelper.Palette;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public class ItemDescription {
    public record Modifier(Item item, Palette palette) implements TooltipModifier {
        // Adds "<description id>.tooltip.summary" from the lang file right under the item name (if the key exists).
        @Override
        public void modify(ItemTooltipEvent context) {
            String key = item.getDescriptionId() + ".tooltip.summary";
            if (!Language.getInstance().has(key)) return;
            List<Component> tooltip = context.getToolTip();
            tooltip.add(Math.min(1, tooltip.size()), Component.translatable(key).withStyle(palette.primary()));
        }
    }
}
