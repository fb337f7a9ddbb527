// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: InputElementBuilder.
package net.createmod.ponder.api.element;

import net.minecraft.world.item.ItemStack;

public interface InputElementBuilder {
    InputElementBuilder withItem(ItemStack stack);

    InputElementBuilder leftClick();

    InputElementBuilder rightClick();

    InputElementBuilder scroll();

    InputElementBuilder whileSneaking();

    InputElementBuilder whileCTRL();
}
