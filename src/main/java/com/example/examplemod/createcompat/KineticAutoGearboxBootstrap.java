/*
 * Builds the auto gearbox block and its block entity type, registers its stress values with
 * Create, and, on the client, attaches Create's split-shaft renderer and a Flywheel visual. The
 * block entity type, the stress registration and both client hooks all read the registered
 * ModBlocks or ModBlockEntities entries, so they can only run once those entries exist.
 */
package com.example.examplemod.createcompat;

import com.example.examplemod.ModBlockEntities;
import com.example.examplemod.ModBlocks;
import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.kinetics.transmission.SplitShaftBlockEntity;
import com.simibubi.create.content.kinetics.transmission.SplitShaftRenderer;

import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class KineticAutoGearboxBootstrap {
    private KineticAutoGearboxBootstrap() {
    }

    public static Block createBlock() {
        return new KineticAutoGearboxBlock(KineticAutoGearboxBlock.defaultProperties());
    }

    public static BlockEntityType<? extends SplitShaftBlockEntity> createBlockEntityType() {
        return BlockEntityType.Builder.of(
            KineticAutoGearboxBlockEntity::new,
            ModBlocks.AUTO_GEARBOX.get()
        ).build(null);
    }

    /**
     * Capacity comes from the block entity's STRESS_CAPACITY constant, supplied lazily. An impact
     * of 0.0 means the gearbox itself adds no stress load to the network.
     */
    public static void registerStress() {
        BlockStressValues.CAPACITIES.register(ModBlocks.AUTO_GEARBOX.get(), () -> KineticAutoGearboxBlockEntity.STRESS_CAPACITY);
        BlockStressValues.IMPACTS.register(ModBlocks.AUTO_GEARBOX.get(), () -> 0.0D);
    }

    @OnlyIn(Dist.CLIENT)
    @SuppressWarnings("unchecked")
    public static void registerRenderer(EntityRenderersEvent.RegisterRenderers event) {
        // The unchecked cast narrows the registered type to the split-shaft type that
        // SplitShaftRenderer is written against.
        event.registerBlockEntityRenderer(
            (BlockEntityType<? extends SplitShaftBlockEntity>) ModBlockEntities.AUTO_GEARBOX.get(),
            SplitShaftRenderer::new
        );
    }

    @OnlyIn(Dist.CLIENT)
    @SuppressWarnings("unchecked")
    public static void registerVisual() {
        BlockEntityType<KineticAutoGearboxBlockEntity> type =
            (BlockEntityType<KineticAutoGearboxBlockEntity>) ModBlockEntities.AUTO_GEARBOX.get();
        // The visual is built by KineticAutoGearboxVisual, and skipVanillaRender returns true for
        // every block entity. When Flywheel visualization is active, the shaft halves are drawn
        // only by the visual and not also by the renderer.
        SimpleBlockEntityVisualizer.builder(type)
            .factory(KineticAutoGearboxVisual::new)
            .skipVanillaRender(be -> true)
            .apply();
    }
}
