/*
 * Declares every block of the metrocard namespace and the item that places it, through two
 * deferred registers that build the objects only when the registry events fire. Each block entry
 * is paired with an item registered under the same id, so block and item names always match. Other
 * code reaches these objects through the static holders: RechargeMenu checks its block with
 * RECHARGE_BLOCK.get(), and the creative tab lists the item holders.
 */
package com.example.examplemod;

import com.example.examplemod.block.PlatformScreenDoorBlock;
import com.example.examplemod.createcompat.KineticAutoGearboxBootstrap;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    /**
     * Blocks and their items go to two separate registers that share the namespace "metrocard".
     * Neither creates anything until it is attached to the mod event bus and its registry event
     * runs, so calling get() on a holder before then fails.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("metrocard");
    public static final DeferredRegister.Items BLOCK_ITEMS = DeferredRegister.createItems("metrocard");

    /**
     * Strength 2.5 sets both hardness and blast resistance. noOcclusion stops the block from
     * hiding the faces of neighbouring blocks, which matters for models that do not fill the whole
     * cube.
     */
    public static final DeferredBlock<RechargeBlock> RECHARGE_BLOCK = BLOCKS.register("recharge_block",
            () -> new RechargeBlock(BlockBehaviour.Properties.of().strength(2.5f).noOcclusion()));

    /**
     * registerSimpleBlockItem builds a plain BlockItem from the block holder lazily, so the item
     * can be declared here even though the block does not exist yet.
     */
    public static final DeferredItem<BlockItem> RECHARGE_BLOCK_ITEM = BLOCK_ITEMS.registerSimpleBlockItem("recharge_block", RECHARGE_BLOCK, new Item.Properties());

    public static final DeferredBlock<GateEntranceBlock> GATE_ENTRANCE = BLOCKS.register("gate_entrance",
            () -> new GateEntranceBlock(GateEntranceBlock.defaultProperties()));

    public static final DeferredItem<BlockItem> GATE_ENTRANCE_ITEM = BLOCK_ITEMS.registerSimpleBlockItem("gate_entrance", GATE_ENTRANCE, new Item.Properties());

    public static final DeferredBlock<GateExitBlock> GATE_EXIT = BLOCKS.register("gate_exit",
            () -> new GateExitBlock(GateExitBlock.defaultProperties()));

    public static final DeferredItem<BlockItem> GATE_EXIT_ITEM = BLOCK_ITEMS.registerSimpleBlockItem("gate_exit", GATE_EXIT, new Item.Properties());

    public static final DeferredBlock<RegisterTerminalBlock> REGISTER_TERMINAL = BLOCKS.register("register_terminal",
            () -> new RegisterTerminalBlock(BlockBehaviour.Properties.of().strength(2.0f).noOcclusion()));

    public static final DeferredItem<BlockItem> REGISTER_TERMINAL_ITEM = BLOCK_ITEMS.registerSimpleBlockItem("register_terminal", REGISTER_TERMINAL, new Item.Properties());

    public static final DeferredBlock<UserManageToolBlock> USER_MANAGE_TOOL = BLOCKS.register("user_manage_tool",
            () -> new UserManageToolBlock(BlockBehaviour.Properties.of().strength(2.0f).noOcclusion()));

    public static final DeferredItem<BlockItem> USER_MANAGE_TOOL_ITEM = BLOCK_ITEMS.registerSimpleBlockItem("user_manage_tool", USER_MANAGE_TOOL, new Item.Properties());

    public static final DeferredBlock<CloudStationToolBlock> CLOUD_STATION_TOOL = BLOCKS.register("cloud_station_tool",
            () -> new CloudStationToolBlock(BlockBehaviour.Properties.of().strength(2.0f).noOcclusion()));

    public static final DeferredItem<BlockItem> CLOUD_STATION_TOOL_ITEM = BLOCK_ITEMS.registerSimpleBlockItem("cloud_station_tool", CLOUD_STATION_TOOL, new Item.Properties());

    public static final DeferredBlock<TrainScheduleBoardBlock> TRAIN_SCHEDULE_BOARD = BLOCKS.register("train_schedule_board",
            () -> new TrainScheduleBoardBlock(BlockBehaviour.Properties.of().strength(2.0f).noOcclusion()));

    public static final DeferredItem<BlockItem> TRAIN_SCHEDULE_BOARD_ITEM = BLOCK_ITEMS.registerSimpleBlockItem("train_schedule_board", TRAIN_SCHEDULE_BOARD, new Item.Properties());

    public static final DeferredBlock<MetroRailStationBlock> METRO_RAIL_STATION = BLOCKS.register("metro_rail_station",
            () -> new MetroRailStationBlock(BlockBehaviour.Properties.of().strength(2.0f).noOcclusion()));

    /**
     * This item uses its own MetroRailStationBlockItem class, so it gets a full supplier instead
     * of registerSimpleBlockItem. Calling METRO_RAIL_STATION.get() inside that supplier works
     * because blocks are registered before items.
     */
    public static final DeferredItem<MetroRailStationBlockItem> METRO_RAIL_STATION_ITEM = BLOCK_ITEMS.register("metro_rail_station",
            () -> new MetroRailStationBlockItem(METRO_RAIL_STATION.get(), new Item.Properties()));

    /**
     * Unlike most blocks here, this one keeps full occlusion, plays metal sounds, and drops
     * nothing when broken without the correct tool.
     */
    public static final DeferredBlock<RegisteredTrackDetectorBlock> REGISTERED_TRACK_DETECTOR = BLOCKS.register("registered_track_detector",
            () -> new RegisteredTrackDetectorBlock(BlockBehaviour.Properties.of().strength(2.0f).requiresCorrectToolForDrops().sound(SoundType.METAL)));

    public static final DeferredItem<BlockItem> REGISTERED_TRACK_DETECTOR_ITEM = BLOCK_ITEMS.registerSimpleBlockItem("registered_track_detector", REGISTERED_TRACK_DETECTOR, new Item.Properties());

    public static final DeferredBlock<TrackSeekerBlock> TRACK_SEEKER = BLOCKS.register("track_seeker",
            () -> new TrackSeekerBlock(TrackSeekerBlock.defaultProperties()));

    public static final DeferredItem<BlockItem> TRACK_SEEKER_ITEM = BLOCK_ITEMS.registerSimpleBlockItem("track_seeker", TRACK_SEEKER, new Item.Properties());

    /**
     * The block class is chosen once, when the block registry fires. With Create loaded the block
     * comes from KineticAutoGearboxBootstrap; otherwise the standalone AutoGearboxBlock is used.
     * The holder is therefore typed as plain Block, and callers must not assume either class. The
     * item under the same id wraps whichever block was built.
     */
    public static final DeferredBlock<Block> AUTO_GEARBOX = BLOCKS.register("auto_gearbox",
            () -> ModList.get().isLoaded("create") ? KineticAutoGearboxBootstrap.createBlock() : new AutoGearboxBlock(AutoGearboxBlock.defaultProperties()));

    public static final DeferredItem<BlockItem> AUTO_GEARBOX_ITEM = BLOCK_ITEMS.registerSimpleBlockItem("auto_gearbox", AUTO_GEARBOX, new Item.Properties());

    public static final DeferredBlock<AutoDoorManagerBlock> AUTO_DOOR_MANAGER = BLOCKS.register("auto_door_manager",
            () -> new AutoDoorManagerBlock(BlockBehaviour.Properties.of().strength(2.0f).noOcclusion()));

    public static final DeferredItem<BlockItem> AUTO_DOOR_MANAGER_ITEM = BLOCK_ITEMS.registerSimpleBlockItem("auto_door_manager", AUTO_DOOR_MANAGER, new Item.Properties());

    public static final DeferredBlock<PlatformScreenDoorBlock> PLATFORM_SCREEN_DOOR = BLOCKS.register("platform_screen_door",
            () -> new PlatformScreenDoorBlock(PlatformScreenDoorBlock.defaultProperties()));

    public static final DeferredItem<BlockItem> PLATFORM_SCREEN_DOOR_ITEM = BLOCK_ITEMS.registerSimpleBlockItem("platform_screen_door", PLATFORM_SCREEN_DOOR, new Item.Properties());
}
