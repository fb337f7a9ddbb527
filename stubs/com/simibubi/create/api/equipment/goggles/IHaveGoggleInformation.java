// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: IHaveGoggleInformation.
package com.simibubi.create.api.equipment.goggles;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface IHaveGoggleInformation {
    // Lines shown while looking at the block with goggles; true when something was added.
    default boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        return false;
    }
}
