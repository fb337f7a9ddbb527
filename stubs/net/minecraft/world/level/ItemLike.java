// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ItemLike.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
