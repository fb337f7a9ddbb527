/*
 * Declares the mod's block entity types in one deferred register. Each supplier builds a type
 * bound to blocks fetched from ModBlocks, so those blocks are resolved only when the suppliers run
 * at registration time. The auto gearbox switches between a Create-backed type and a plain one
 * depending on whether Create is loaded.
 */
package com.example.examplemod;

import com.example.examplemod.block.entity.AutoDoorManagerBlockEntity;
import com.example.examplemod.block.entity.AutoGearboxBlockEntity;
import com.example.examplemod.block.entity.MetroRailStationBlockEntity;
import com.example.examplemod.block.entity.PlatformScreenDoorBlockEntity;
import com.example.examplemod.block.entity.RegisteredTrackDetectorBlockEntity;
import com.example.examplemod.block.entity.TrackSeekerBlockEntity;
import com.example.examplemod.block.entity.TrainScheduleBoardBlockEntity;
import com.example.examplemod.block.entity.TurnstileBlockEntity;
import com.example.examplemod.createcompat.KineticAutoGearboxBootstrap;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {

    /**
     * This register is attached to the mod bus in Metrocard's constructor. Its suppliers run
     * during block entity type registration, after blocks exist, which is what makes the ModBlocks
     * get() calls inside them valid.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Metrocard.MOD_ID);

    /**
     * One type shared by the entrance and exit gate blocks. build(null) supplies no data-fixer
     * type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TurnstileBlockEntity>> TURNSTILE =
            BLOCK_ENTITIES.register("turnstile", () -> BlockEntityType.Builder.of(
                    TurnstileBlockEntity::new,
                    ModBlocks.GATE_ENTRANCE.get(),
                    ModBlocks.GATE_EXIT.get()
            ).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TrainScheduleBoardBlockEntity>> TRAIN_SCHEDULE_BOARD =
            BLOCK_ENTITIES.register("train_schedule_board", () -> BlockEntityType.Builder.of(
                    TrainScheduleBoardBlockEntity::new,
                    ModBlocks.TRAIN_SCHEDULE_BOARD.get()
            ).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MetroRailStationBlockEntity>> METRO_RAIL_STATION =
            BLOCK_ENTITIES.register("metro_rail_station", () -> BlockEntityType.Builder.of(
                    MetroRailStationBlockEntity::new,
                    ModBlocks.METRO_RAIL_STATION.get()
            ).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RegisteredTrackDetectorBlockEntity>> REGISTERED_TRACK_DETECTOR =
            BLOCK_ENTITIES.register("registered_track_detector", () -> BlockEntityType.Builder.of(
                    RegisteredTrackDetectorBlockEntity::new,
                    ModBlocks.REGISTERED_TRACK_DETECTOR.get()
            ).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TrackSeekerBlockEntity>> TRACK_SEEKER =
            BLOCK_ENTITIES.register("track_seeker", () -> BlockEntityType.Builder.of(
                    TrackSeekerBlockEntity::new,
                    ModBlocks.TRACK_SEEKER.get()
            ).build(null));

    /**
     * The holder is typed with a wildcard because its contents differ. With Create it holds
     * whatever KineticAutoGearboxBootstrap creates; otherwise it holds a plain
     * AutoGearboxBlockEntity type for the AUTO_GEARBOX block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<?>> AUTO_GEARBOX =
            BLOCK_ENTITIES.register("auto_gearbox", () -> ModList.get().isLoaded("create")
                    ? KineticAutoGearboxBootstrap.createBlockEntityType()
                    : BlockEntityType.Builder.of(
                    AutoGearboxBlockEntity::new,
                    ModBlocks.AUTO_GEARBOX.get()
            ).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AutoDoorManagerBlockEntity>> AUTO_DOOR_MANAGER =
            BLOCK_ENTITIES.register("auto_door_manager", () -> BlockEntityType.Builder.of(
                    AutoDoorManagerBlockEntity::new,
                    ModBlocks.AUTO_DOOR_MANAGER.get()
            ).build(null));

    /** 屏蔽门像素动画方块实体 */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PlatformScreenDoorBlockEntity>> PLATFORM_SCREEN_DOOR =
            BLOCK_ENTITIES.register("platform_screen_door", () -> BlockEntityType.Builder.of(
                    PlatformScreenDoorBlockEntity::new,
                    ModBlocks.PLATFORM_SCREEN_DOOR.get()
            ).build(null));
}
