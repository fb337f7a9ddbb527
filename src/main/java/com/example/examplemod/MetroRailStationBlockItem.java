/*
 * A block item that stores a chosen track position, an entry-direction flag and an optional
 * horizontal approach vector in the stack's custom data component, and uses that selection to
 * control placement. On the server, right-clicking a compatible track saves the selection, and
 * sneaking while a selection exists clears it. Clicking anything else places the block only if a
 * track is selected and the target cell is within MAX_TRACK_DISTANCE blocks of it. A successful
 * placement then clears the selection. The static getters and setters are the only code here that
 * reads or writes these keys, and the tooltip shows the same stored data.
 */
package com.example.examplemod;

import com.example.examplemod.rail.CompatibleTracks;
import com.example.examplemod.rail.StationApproachUtil;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * 地铁车站方块物品。布置规则：
 * <ul>
 *   <li>点击铁轨：意为“选中该轨道”，不放置方块；潜行点击铁轨清除已选轨道。</li>
 *   <li>点击普通表面：必须先选中轨道，且放置位置距所选轨道不超过 {@link #MAX_TRACK_DISTANCE} 格。</li>
 * </ul>
 */
public class MetroRailStationBlockItem extends BlockItem {
    /**
     * The position is stored as the packed long from BlockPos.asLong and read back with
     * BlockPos.of.
     */
    private static final String SELECTED_TRACK_KEY = "SelectedTrack";
    private static final String SELECTED_DIRECTION_KEY = "SelectedDirection"; // 列车进站方向：true=+方向，false=-方向
    /** 进站接近方向（水平单位向量，以 Float 存入 CustomData） */
    private static final String APPROACH_X_KEY = "ApproachX";
    private static final String APPROACH_Z_KEY = "ApproachZ";
    /**
     * useOn compares squared distance, so the limit is a sphere of radius 16. Offsets (10, 0, 12)
     * give 244, which is within 256 and passes. Offsets (12, 0, 12) give 288 and fail.
     */
    public static final int MAX_TRACK_DISTANCE = 16;

    public MetroRailStationBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /** 是否已选中轨道 */
    public static boolean hasSelectedTrack(ItemStack stack) {
        return getSelectedTrack(stack) != null;
    }

    /** 取出选中的轨道坐标 */
    @Nullable
    public static BlockPos getSelectedTrack(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        // The key check separates "no selection" from a stored position. Reading works on copyTag
        // copies, so it never changes the stack.
        if (customData == null || !customData.copyTag().contains(SELECTED_TRACK_KEY)) {
            return null;
        }
        return BlockPos.of(customData.copyTag().getLong(SELECTED_TRACK_KEY));
    }

    /** 选中的进站方向；未记录时默认 true */
    public static boolean getSelectedDirection(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null || !customData.copyTag().contains(SELECTED_DIRECTION_KEY)) {
            // The direction defaults to true when absent, which matches the value the one-argument
            // setSelectedTrack stores.
            return true;
        }
        return customData.copyTag().getBoolean(SELECTED_DIRECTION_KEY);
    }

    /** 读取选中轨道时记录的站台接近方向；未记录时返回 null */
    @Nullable
    public static Vec3 getSelectedApproachTravel(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            return null;
        }
        CompoundTag tg = customData.copyTag();
        // Both components must be present, so a selection saved without an approach vector returns
        // null rather than a zero vector.
        if (!tg.contains(APPROACH_X_KEY) || !tg.contains(APPROACH_Z_KEY)) {
            return null;
        }
        // Y is always 0 because only the horizontal part is stored.
        return new Vec3(tg.getFloat(APPROACH_X_KEY), 0.0D, tg.getFloat(APPROACH_Z_KEY));
    }

    /**
     * Passing null clears every selection key. A non-null position records direction true and
     * removes any approach vector.
     */
    public static void setSelectedTrack(ItemStack stack, @Nullable BlockPos pos) {
        setSelectedTrack(stack, pos, true, null);
    }

    public static void setSelectedTrack(ItemStack stack, @Nullable BlockPos pos, boolean directionPositive) {
        setSelectedTrack(stack, pos, directionPositive, null);
    }

    public static void setSelectedTrack(ItemStack stack, @Nullable BlockPos pos, boolean directionPositive, @Nullable Vec3 approachTravel) {
        // The tag is edited as a copy and written back as a whole CustomData. Starting from the
        // existing data keeps keys that this class does not own.
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        if (pos == null) {
            tag.remove(SELECTED_TRACK_KEY);
            tag.remove(SELECTED_DIRECTION_KEY);
            tag.remove(APPROACH_X_KEY);
            tag.remove(APPROACH_Z_KEY);
        } else {
            tag.putLong(SELECTED_TRACK_KEY, pos.asLong());
            tag.putBoolean(SELECTED_DIRECTION_KEY, directionPositive);
            // A vector with squared length at or below 1e-8, such as Vec3.ZERO, is not stored, and
            // any earlier approach keys are removed so a stale vector cannot survive.
            if (approachTravel != null && approachTravel.lengthSqr() > 1.0e-8) {
                // Y is dropped before normalising, so (3, 5, 4) is stored as (0.6, 0.8).
                Vec3 h = new Vec3(approachTravel.x, 0.0, approachTravel.z).normalize();
                tag.putFloat(APPROACH_X_KEY, (float) h.x);
                tag.putFloat(APPROACH_Z_KEY, (float) h.z);
            } else {
                tag.remove(APPROACH_X_KEY);
                tag.remove(APPROACH_Z_KEY);
            }
        }
        // When nothing is left, the component is removed, so a cleared stack carries no custom
        // data at all.
        if (tag.isEmpty()) {
            stack.remove(DataComponents.CUSTOM_DATA);
        } else {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos clicked = context.getClickedPos();
        ItemStack stack = context.getItemInHand();
        Player player = context.getPlayer();
        BlockState clickedState = level.getBlockState(clicked);

        // Clicks on compatible track never place a block; they only select or clear.
        if (CompatibleTracks.isCompatibleTrack(clickedState)) {
            // The client returns success without touching the stack. The selection and the chat
            // message happen only on the server.
            if (level.isClientSide()) {
                return InteractionResult.SUCCESS;
            }
            // Sneaking clears only when something is already selected. A sneak-click on a track
            // with no selection falls through and selects that track.
            if (player != null && player.isShiftKeyDown() && hasSelectedTrack(stack)) {
                setSelectedTrack(stack, null);
                player.displayClientMessage(Component.translatable("message.metrocard.metro_rail_station.track_cleared"), true);
                return InteractionResult.SUCCESS;
            }
            // Without a player, Vec3.ZERO is passed to both StationApproachUtil calls.
            Vec3 look = player != null ? player.getLookAngle() : Vec3.ZERO;
            boolean dir = StationApproachUtil.directionFromLook(level, clicked, look);
            Vec3 travel = StationApproachUtil.travelFromLook(level, clicked, look);
            setSelectedTrack(stack, clicked.immutable(), dir, travel);
            if (player != null) {
                player.displayClientMessage(
                        Component.translatable("message.metrocard.metro_rail_station.track_selected_dir",
                                clicked.getX(), clicked.getY(), clicked.getZ(),
                                dir ? Component.translatable("message.metrocard.metro_rail_station.dir_pos")
                                    : Component.translatable("message.metrocard.metro_rail_station.dir_neg")),
                        true);
            }
            return InteractionResult.SUCCESS;
        }

        // A non-track click with no selection fails on both sides, and the message is sent once,
        // from the server.
        if (!hasSelectedTrack(stack)) {
            if (!level.isClientSide() && player != null) {
                player.displayClientMessage(Component.translatable("message.metrocard.metro_rail_station.track_missing"), true);
            }
            return InteractionResult.FAIL;
        }

        BlockPos selectedTrack = getSelectedTrack(stack);
        BlockPos placementPos = getPlacementPos(context);
        // Distance is measured to the cell the block would occupy, not to the clicked block.
        if (selectedTrack != null && placementPos != null && selectedTrack.distSqr(placementPos) > MAX_TRACK_DISTANCE * MAX_TRACK_DISTANCE) {
            if (!level.isClientSide() && player != null) {
                player.displayClientMessage(Component.translatable("message.metrocard.metro_rail_station.track_too_far"), true);
            }
            return InteractionResult.FAIL;
        }

        // The parent class does the actual placement, and only a result that consumes the action
        // clears the selection.
        InteractionResult result = super.useOn(context);
        if (result.consumesAction()) {
            // 放置成功后清除已选轨道
            setSelectedTrack(stack, null);
            if (player != null && !level.isClientSide()) {
                // On the server, this also clears the stack held in the hand that was used.
                setSelectedTrack(player.getItemInHand(context.getHand()), null);
            }
        }
        return result;
    }

    @Nullable
    private static BlockPos getPlacementPos(UseOnContext context) {
        // The place context is built from the same click, so canBeReplaced sees the same face and
        // item.
        BlockPlaceContext placeContext = new BlockPlaceContext(context);
        BlockState existing = context.getLevel().getBlockState(context.getClickedPos());
        BlockPos placementPos = context.getClickedPos();
        // A replaceable clicked block is placed into directly. Otherwise the neighbour on the
        // clicked face is used, so clicking the top of a solid block at y=64 targets y=65.
        if (!existing.canBeReplaced(placeContext)) {
            placementPos = placementPos.relative(context.getClickedFace());
        }
        return placementPos;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The tooltip shows the stored position and direction but not the approach vector.
        BlockPos selected = getSelectedTrack(stack);
        if (selected != null) {
            tooltip.add(Component.translatable("item.metrocard.metro_rail_station.selected_dir",
                    selected.getX(), selected.getY(), selected.getZ(),
                    getSelectedDirection(stack)
                            ? Component.translatable("message.metrocard.metro_rail_station.dir_pos")
                            : Component.translatable("message.metrocard.metro_rail_station.dir_neg")));
        } else {
            tooltip.add(Component.translatable("item.metrocard.metro_rail_station.need_track"));
        }
        tooltip.add(Component.translatable("block.metrocard.metro_rail_station.desc"));
    }
}
