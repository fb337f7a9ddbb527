/*
 * Stores a selected seeker's dimension and position in the stack's custom data, then binds any
 * AutoGearboxBindable block entity clicked afterwards to that seeker. useOn takes each click in
 * order: a sneak clears the selection, a Track Seeker selects itself, a bindable block receives
 * the stored seeker, and any other block passes. use handles only the sneak clear when clicking
 * the air. Stack data and player messages change only on the server; the client returns a result
 * early.
 */
package com.example.examplemod;

import com.example.examplemod.block.entity.TrackSeekerBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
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
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Automation Connector — operator tool that binds an auto gearbox to a Track Seeker.
 *
 * Two-step flow:
 * <ol>
 *   <li>Right-click a Track Seeker to select it (dimension and position stored on the stack).</li>
 *   <li>Right-click an auto gearbox (any {@link AutoGearboxBindable}) to bind it to the selected
 *       seeker. The gearbox picks the binding up on its next tick.</li>
 * </ol>
 *
 * The seeker may be in another dimension than the gearbox ({@link AutoGearboxLogic#resolveSeeker}
 * looks its level up). The selection stays on the stack, so several gearboxes can be bound to one
 * seeker. Sneak + right-click (on a block or in the air) clears the selection.
 */
public class AutomationConnectorItem extends Item {
    /**
     * Nested compound under the custom data root, holding "dim" as a resource location string and
     * "pos" as a packed long.
     */
    private static final String KEY = "seeker_bind";

    public AutomationConnectorItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Sneak + RMB in the air = cancel the pending bind.
        if (player.isShiftKeyDown()) {
            // clearPending returns at once on the client, so only the server changes the stack.
            clearPending(level, player, stack);
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }
        // Without sneaking, a use in the air does nothing.
        return InteractionResultHolder.pass(stack);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        // A use with no player behind it fails, since messages and the sneak check need one.
        if (player == null) return InteractionResult.FAIL;

        // Sneak + RMB on any block (the gearbox included) = cancel the pending bind.
        if (player.isShiftKeyDown()) {
            clearPending(level, player, stack);
            return InteractionResult.sidedSuccess(level.isClientSide());
        }

        BlockEntity be = level.getBlockEntity(pos);
        // Checked before the bindable case, so a block entity that was both would be selected as a
        // seeker, not bound.
        if (be instanceof TrackSeekerBlockEntity) {
            // Re-selecting a seeker overwrites any prior selection.
            if (!level.isClientSide) {
                setSelectedSeeker(stack, level.dimension(), pos);
                player.displayClientMessage(Component.translatable("message.metrocard.automation_connector.selected",
                        pos.getX(), pos.getY(), pos.getZ()), true);
            }
            return InteractionResult.sidedSuccess(level.isClientSide());
        }

        if (be instanceof AutoGearboxBindable gearbox) {
            if (level.isClientSide) {
                // The client reports success without checking the selection; the server checks it
                // and may answer with the need_seeker message.
                return InteractionResult.SUCCESS;
            }
            BlockPos seekerPos = getSelectedSeekerPos(stack);
            ResourceKey<Level> seekerDim = getSelectedSeekerDim(stack);
            // Both values are required; a stored dimension that does not parse gives null here, so
            // the player is asked to select a seeker.
            if (seekerPos == null || seekerDim == null) {
                player.displayClientMessage(Component.translatable("message.metrocard.automation_connector.need_seeker"), true);
                return InteractionResult.FAIL;
            }
            // The selection is not cleared after binding, so the same seeker can be bound to
            // further gearboxes.
            gearbox.bindSeeker(seekerDim, seekerPos);
            player.displayClientMessage(Component.translatable("message.metrocard.automation_connector.bound",
                    seekerPos.getX(), seekerPos.getY(), seekerPos.getZ()), true);
            return InteractionResult.CONSUME;
        }
        // Blocks that are neither a seeker nor bindable let the click pass on.
        return InteractionResult.PASS;
    }

    private static void clearPending(Level level, Player player, ItemStack stack) {
        if (level.isClientSide) return;
        // Only a stored position counts as a selection; the message tells the player whether
        // anything was cleared.
        if (getSelectedSeekerPos(stack) != null) {
            clearSelectedSeeker(stack);
            player.displayClientMessage(Component.translatable("message.metrocard.automation_connector.cleared"), true);
        } else {
            player.displayClientMessage(Component.translatable("message.metrocard.automation_connector.none_selected"), true);
        }
    }

    public static void setSelectedSeeker(ItemStack stack, ResourceKey<Level> dim, BlockPos pos) {
        // copyTag works on a copy, so the changed tag is written back with set; other keys in the
        // custom data are kept.
        CompoundTag root = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        CompoundTag t = new CompoundTag();
        t.putString("dim", dim.location().toString());
        // asLong packs the three coordinates into one long, and getSelectedSeekerPos unpacks it
        // with BlockPos.of.
        t.putLong("pos", pos.asLong());
        root.put(KEY, t);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    public static void clearSelectedSeeker(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd == null) return;
        CompoundTag root = cd.copyTag();
        if (!root.contains(KEY)) return;
        root.remove(KEY);
        // When KEY was the only entry, the whole component is removed, so a cleared stack carries
        // no empty custom data.
        if (root.isEmpty()) stack.remove(DataComponents.CUSTOM_DATA);
        else stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    @Nullable
    public static BlockPos getSelectedSeekerPos(ItemStack stack) {
        CompoundTag t = getBindTag(stack);
        // Null when the stack has no custom data, no KEY tag, or no "pos" entry.
        if (t == null || !t.contains("pos")) return null;
        return BlockPos.of(t.getLong("pos"));
    }

    @Nullable
    public static ResourceKey<Level> getSelectedSeekerDim(ItemStack stack) {
        CompoundTag t = getBindTag(stack);
        if (t == null || !t.contains("dim")) return null;
        // tryParse returns null for a malformed id, and this method then returns null too.
        ResourceLocation loc = ResourceLocation.tryParse(t.getString("dim"));
        if (loc == null) return null;
        return ResourceKey.create(Registries.DIMENSION, loc);
    }

    @Nullable
    private static CompoundTag getBindTag(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd == null) return null;
        CompoundTag root = cd.copyTag();
        return root.contains(KEY) ? root.getCompound(KEY) : null;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        BlockPos pos = getSelectedSeekerPos(stack);
        // The tooltip shows only the seeker's coordinates, not its dimension, and adds nothing
        // while no seeker is selected.
        if (pos != null) {
            tooltipComponents.add(Component.translatable("item.metrocard.automation_connector.bound_seeker",
                pos.getX(), pos.getY(), pos.getZ()));
        }
    }
}
