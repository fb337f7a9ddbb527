// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: InputElementBuilder.
package net.createmod.ponder.api.element;

import net.minecraft.world.item.ItemStack;

public interface InputElementBuilder {
    InputElementBuilder withItem(ItemStack stack);

    InputElementBuilder rightClick();

    InputElementBuilder whileSneaking();
}
