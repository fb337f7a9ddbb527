// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ShaftBlock.
package com.simibubi.create.content.kinetics.simpleRelays;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

// Create's shaft (the host registers it as create:shaft): a plain kinetic block along its axis.
public class ShaftBlock extends RotatedPillarKineticBlock implements IBE<KineticBlockEntity> {
    private BlockEntityType<KineticBlockEntity> type;

    public ShaftBlock(Properties properties) {
        super(properties);
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return face.getAxis() == state.getValue(AXIS);
    }

    @Override
    public Class<KineticBlockEntity> getBlockEntityClass() {
        return KineticBlockEntity.class;
    }

    // One block-entity type per shaft block, made on first use.
    @Override
    public BlockEntityType<KineticBlockEntity> getBlockEntityType() {
        if (type == null) {
            type = BlockEntityType.Builder.<KineticBlockEntity>of((pos, state) -> new KineticBlockEntity(type, pos, state), this).build(null);
        }
        return type;
    }
}
