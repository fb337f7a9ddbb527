/*
 * Stores a train schedule inside an item stack's custom data under one key, reads it back for the
 * tooltip, and opens the schedule editor on the client when used. getSchedule and setSchedule are
 * the only paths between the stack and TrainSchedule's save and load form.
 */
package com.example.examplemod;

import com.example.examplemod.client.screen.TrainScheduleScreen;
import com.example.examplemod.schedule.TrainSchedule;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

public class TrainScheduleItem extends Item {
    private static final String SCHEDULE_KEY = "train_schedule";

    public TrainScheduleItem(Properties properties) {
        super(properties);
    }

    public static TrainSchedule getSchedule(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // A stack with no custom data, or custom data without the key, yields a fresh empty
        // schedule instead of null, so callers can always read name, line and stops.
        if (data == null || !data.copyTag().contains(SCHEDULE_KEY)) return new TrainSchedule();
        return TrainSchedule.load(data.copyTag().getCompound(SCHEDULE_KEY));
    }

    public static void setSchedule(ItemStack stack, TrainSchedule schedule) {
        // Starting from the stack's existing tag keeps any other custom-data keys, and only the
        // schedule entry is replaced. The edited tag is then wrapped in a new CustomData and set
        // back on the stack.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.put(SCHEDULE_KEY, schedule.save());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Both checks must hold, so the screen is opened only in the client environment; the
        // server side just reports success.
        if (level.isClientSide() && FMLEnvironment.dist == Dist.CLIENT) {
            TrainScheduleScreen.open(hand, getSchedule(stack).copy());
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, net.minecraft.world.item.TooltipFlag flag) {
        TrainSchedule schedule = getSchedule(stack);
        // Each tooltip line appears only when its field has content, and the stops line shows the
        // count, not the stop names.
        if (!schedule.name().isBlank()) {
            tooltip.add(Component.translatable("item.metrocard.train_schedule.name", schedule.name()));
        }
        if (!schedule.lineName().isBlank()) {
            tooltip.add(Component.translatable("item.metrocard.train_schedule.line", schedule.lineName()));
        }
        if (!schedule.stops().isEmpty()) {
            tooltip.add(Component.translatable("item.metrocard.train_schedule.stops", schedule.stops().size()));
        }
    }
}
