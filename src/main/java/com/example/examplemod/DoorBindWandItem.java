/*
 * Carries a selected door-manager location on the stack and uses it to bind platform screen doors
 * to that manager. Clicking a manager block stores its dimension and packed position in the
 * stack's custom data. Clicking either half of a door resolves that door's master position and
 * asks the manager's block entity to bind it. This fails when nothing is selected, the door is in
 * another dimension, or the manager block entity is gone. Sneak-use in the air clears the
 * selection, and static helpers read and write the selection under one key for the tooltip and
 * other callers.
 */
package com.example.examplemod;

import com.example.examplemod.block.PlatformScreenDoorBlock;
import com.example.examplemod.block.entity.AutoDoorManagerBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Door-Bind Wand — operator tool that wires a {@link AutoDoorManagerBlock} to
 * Platform Screen Doors.
 *
 * Two-step flow:
 * <ol>
 *   <li>Right-click an {@link AutoDoorManagerBlock} to select it (stored on the stack).</li>
 *   <li>Right-click any {@link PlatformScreenDoorBlock} (any half) to bind that door
 *       to the previously selected manager. The binding is written into the
 *       manager's {@link com.example.examplemod.block.entity.AutoDoorManagerBlockEntity}.</li>
 * </ol>
 *
 * Selection persists on the stack via {@link DataComponents#CUSTOM_DATA} so you
 * can carry it between targets. Sneak + right-click on the air clears the selection.
 */
public class DoorBindWandItem extends Item {
    /**
     * Name of the compound inside custom data that holds "dim" and "pos"; other custom data
     * entries on the stack are left untouched.
     */
    private static final String KEY = "door_bind";

    public DoorBindWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Sneak + RMB on in-air = clear any selected manager.
        if (player.isShiftKeyDown()) {
            if (getSelectedManagerPos(stack) != null) {
                // Only the server edits the stack and sends the message; the client just returns
                // success.
                if (!level.isClientSide) {
                    clearSelectedManager(stack);
                    player.displayClientMessage(Component.translatable("message.metrocard.door_bind.cleared"), true);
                }
                return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
            }
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("message.metrocard.door_bind.none_selected"), true);
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }
        return InteractionResultHolder.pass(stack);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        // With no player to message or to hold the selection, the use fails outright.
        if (player == null) return InteractionResult.FAIL;

        if (state.getBlock() instanceof AutoDoorManagerBlock) {
            // Re-selecting a manager overwrites any prior selection.
            if (!level.isClientSide) {
                // Selecting a manager always replaces any stored dimension and position.
                setSelectedManager(stack, level.dimension(), pos);
                player.displayClientMessage(Component.translatable("message.metrocard.door_bind.selected",
                        pos.getX(), pos.getY(), pos.getZ()), true);
            }
            return InteractionResult.sidedSuccess(level.isClientSide());
        }

        if (state.getBlock() instanceof PlatformScreenDoorBlock) {
            // The client reports success without checking anything; every check below runs on the
            // server.
            if (level.isClientSide) {
                return InteractionResult.SUCCESS;
            }
            // Both halves map to the same master position, so clicking either half binds one door
            // entry.
            BlockPos master = PlatformScreenDoorBlock.masterPos(pos, state);
            BlockPos managerPos = getSelectedManagerPos(stack);
            ResourceKey<Level> managerDim = getSelectedManagerDim(stack);
            // Both parts must be readable: a stored dimension string that fails to parse yields a
            // null dimension and ends here.
            if (managerPos == null || managerDim == null) {
                player.displayClientMessage(Component.translatable("message.metrocard.door_bind.need_manager"), true);
                return InteractionResult.FAIL;
            }
            // The manager is looked up in the door's own level, so a selection from another
            // dimension is rejected.
            if (!(level instanceof ServerLevel serverLevel) || !serverLevel.dimension().equals(managerDim)) {
                player.displayClientMessage(Component.translatable("message.metrocard.door_bind.wrong_dim"), true);
                return InteractionResult.FAIL;
            }
            // If the manager was broken or replaced after selection, the bind fails but the stale
            // selection stays on the stack.
            if (!(serverLevel.getBlockEntity(managerPos) instanceof AutoDoorManagerBlockEntity mgr)) {
                player.displayClientMessage(Component.translatable("message.metrocard.door_bind.manager_missing"), true);
                return InteractionResult.FAIL;
            }
            // A false result from bindDoor is reported with the "already" message.
            if (mgr.bindDoor(master)) {
                player.displayClientMessage(Component.translatable("message.metrocard.door_bind.bound",
                        master.getX(), master.getY(), master.getZ()), true);
            } else {
                player.displayClientMessage(Component.translatable("message.metrocard.door_bind.already"), true);
            }
            // Both a new bind and a repeat bind end the use on the server.
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    public static void setSelectedManager(ItemStack stack, ResourceKey<Level> dim, BlockPos pos) {
        // The existing custom data is copied and written back whole, so unrelated entries survive
        // the update.
        CompoundTag root = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        CompoundTag t = new CompoundTag();
        // The dimension is stored as its resource location string and the position as BlockPos's
        // packed long.
        t.putString("dim", dim.location().toString());
        t.putLong("pos", pos.asLong());
        root.put(KEY, t);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    public static void clearSelectedManager(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        // A stack with no custom data, or no bind entry, is left unchanged.
        if (cd == null) return;
        CompoundTag root = cd.copyTag();
        if (!root.contains(KEY)) return;
        root.remove(KEY);
        // When the bind entry was the only content, the component is removed rather than left as
        // an empty tag.
        if (root.isEmpty()) stack.remove(DataComponents.CUSTOM_DATA);
        else stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    @Nullable
    public static BlockPos getSelectedManagerPos(ItemStack stack) {
        CompoundTag t = getBindTag(stack);
        // Returns null if either the bind tag or its position is missing.
        if (t == null || !t.contains("pos")) return null;
        return BlockPos.of(t.getLong("pos"));
    }

    @Nullable
    public static ResourceKey<Level> getSelectedManagerDim(ItemStack stack) {
        CompoundTag t = getBindTag(stack);
        if (t == null || !t.contains("dim")) return null;
        // tryParse returns null for a malformed id, so a bad string gives null instead of
        // throwing.
        net.minecraft.resources.ResourceLocation loc = net.minecraft.resources.ResourceLocation.tryParse(t.getString("dim"));
        if (loc == null) return null;
        return ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION, loc);
    }

    @Nullable
    private static CompoundTag getBindTag(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd == null) return null;
        CompoundTag root = cd.copyTag();
        // The compound comes from a copy, so changing it does not change the stack.
        return root.contains(KEY) ? root.getCompound(KEY) : null;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        BlockPos pos = getSelectedManagerPos(stack);
        // The tooltip shows only the coordinates, not the dimension.
        if (pos != null) {
            tooltipComponents.add(Component.translatable("item.metrocard.door_bind_wand.bound_manager",
                pos.getX(), pos.getY(), pos.getZ()));
        }
    }
}
