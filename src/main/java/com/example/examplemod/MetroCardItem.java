/*
 * Stores a fare card's balance, owner name, account number and card id in the stack's custom data.
 * Each static helper copies the tag, changes it and sets it back, so other entries are kept.
 * Balance reads as zero when absent and is clamped at zero on write. A card counts as registered
 * only when its account number is exactly eight digits, and that choice drives the tooltip. Using
 * the card opens a view screen on the client only.
 */
package com.example.examplemod;

import com.example.examplemod.client.screen.MetroCardViewScreen;

import java.util.List;
import java.util.UUID;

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

public class MetroCardItem extends Item {
    private static final String BALANCE_KEY      = "balance";
    private static final String OWNER_NAME_KEY   = "owner_name";
    private static final String ACCOUNT_NUMBER_KEY = "account_number";
    private static final String CARD_ID_KEY      = "card_id";

    public MetroCardItem(Properties properties) {
        super(properties);
    }

    public static int getBalance(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        // A missing key makes getInt return 0, so a fresh card has balance 0.
        return customData != null ? customData.copyTag().getInt(BALANCE_KEY) : 0;
    }

    public static void setBalance(ItemStack stack, int balance) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Negative results are stored as 0: with balance 5, addBalance(stack, -8) stores 0, not
        // -3.
        tag.putInt(BALANCE_KEY, Math.max(0, balance));
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static void addBalance(ItemStack stack, int amount) {
        setBalance(stack, getBalance(stack) + amount);
    }

    public static String getOwnerName(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        // An absent name comes back as an empty string, not null, so callers can use isBlank
        // directly.
        return cd != null && cd.copyTag().contains(OWNER_NAME_KEY) ? cd.copyTag().getString(OWNER_NAME_KEY) : "";
    }

    public static String getAccountNumber(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.copyTag().contains(ACCOUNT_NUMBER_KEY) ? cd.copyTag().getString(ACCOUNT_NUMBER_KEY) : "";
    }

    public static UUID getCardId(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        // Unlike the string getters, a missing id returns null.
        return cd != null && cd.copyTag().hasUUID(CARD_ID_KEY) ? cd.copyTag().getUUID(CARD_ID_KEY) : null;
    }

    /** Returns the existing card id, or generates and stores a new one. */
    public static UUID getOrCreateCardId(ItemStack stack) {
        UUID existing = getCardId(stack);
        // Once an id exists it is reused, so only the first call writes to the stack.
        if (existing != null) return existing;
        UUID fresh = UUID.randomUUID();
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putUUID(CARD_ID_KEY, fresh);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return fresh;
    }

    public static void bindAccount(ItemStack stack, String ownerName, String accountNumber, UUID cardId) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putString(OWNER_NAME_KEY, ownerName);
        tag.putString(ACCOUNT_NUMBER_KEY, accountNumber);
        // Binding overwrites any existing card id with the given one.
        tag.putUUID(CARD_ID_KEY, cardId);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static boolean isRegistered(ItemStack stack) {
        String n = getAccountNumber(stack);
        // matches checks the whole string: "12345678" is registered, while "1234567" or "1234567a"
        // is not.
        return n != null && n.matches("\\d{8}");
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Both the logical side and the physical distribution are checked, so the client-only
        // screen class is reached only on a client.
        if (level.isClientSide() && FMLEnvironment.dist == Dist.CLIENT) {
            MetroCardViewScreen.open(stack);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        if (isRegistered(stack)) {
            String owner  = getOwnerName(stack);
            String number = getAccountNumber(stack);
            // A blank owner or number is left out instead of showing an empty line.
            if (!owner.isBlank())  tooltip.add(Component.translatable("item.metrocard.metro_card.owner", owner));
            if (!number.isBlank()) tooltip.add(Component.translatable("item.metrocard.metro_card.number", number));
        } else {
            tooltip.add(Component.translatable("item.metrocard.metro_card.unregistered"));
        }
    }
}
