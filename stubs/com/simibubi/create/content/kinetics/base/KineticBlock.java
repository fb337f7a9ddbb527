// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: KineticBlock.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.world.level.block.Block;

public abstract class KineticBlock extends Block implements IRotate {
    public KineticBlock(Properties properties) {
        super(properties);
    }
}
