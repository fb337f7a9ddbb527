/*
 * Decides whether an item stack counts as a wrench. It checks the common wrench tag first, which
 * data packs may point at other items, then the exact registry id create:wrench, so Create's
 * wrench still counts when the tag is changed.
 */
package com.example.examplemod;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.Tags;

/**
 * 判定 Create 的扳手（兼容数据包将 {@code c:tools/wrench} 指向其他物品的情况）。
 */
public final class ModWrench {
    private static final ResourceLocation CREATE_WRENCH = ResourceLocation.fromNamespaceAndPath("create", "wrench");

    private ModWrench() {
    }

    public static boolean isWrench(ItemStack stack) {
        // Null and empty stacks are never wrenches.
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        if (stack.is(Tags.Items.TOOLS_WRENCH)) {
            return true;
        }
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(CREATE_WRENCH);
    }
}
