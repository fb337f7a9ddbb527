/*
 * Builds the mod's common config spec: each value is defined on one shared builder, and SPEC is
 * built last. The helper methods turn stored values into ticks and render scales.
 */
package com.example.examplemod;

import net.neoforged.neoforge.common.ModConfigSpec;

public class MetrocardConfig {

    /**
     * The builder collects every define call below in declaration order, and SPEC must be built
     * after all of them, which its position as the last static field ensures.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.ConfigValue<String> UNREGISTERED_STATION = BUILDER
            .comment("未登记站点的默认名称，该名称不会出现在云端站台排序列表中")
            .define("unregisteredStationName", "未登记");

    /** 闸机刷卡后多少秒自动恢复灰色待机状态 */
    public static final ModConfigSpec.IntValue RESET_DELAY_SECONDS = BUILDER
            .comment("闸机刷卡后多少秒自动恢复灰色待机状态并关闭红石信号")
            .defineInRange("gateResetDelaySeconds", 5, 1, 60);

    /** 每站票价（元），总费用 = 经过站数 × 该值。 */
    public static final ModConfigSpec.DoubleValue FARE_PER_STATION = BUILDER
            .comment("每站票价（元），总费用 = 经过站数 × 该值")
            .defineInRange("farePerStation", 1.5D, 0.0D, 1000.0D);

    /** 地铁卡卡面姓名字号（默认 9） */
    public static final ModConfigSpec.IntValue CARD_NAME_FONT_SIZE = BUILDER
            .comment("地铁卡卡面：用户姓名显示字号（默认9，数值越大字越大，建议6-16）")
            .defineInRange("cardNameFontSize", 9, 6, 24);

    /** 地铁卡卡面卡号字号（默认 9） */
    public static final ModConfigSpec.IntValue CARD_NUMBER_FONT_SIZE = BUILDER
            .comment("地铁卡卡面：账号显示字号（默认9，数值越大字越大，建议6-16）")
            .defineInRange("cardNumberFontSize", 9, 6, 24);

    public static final ModConfigSpec SPEC = BUILDER.build();

    public static int resetDelayTicks() {
        // 20 ticks per second, so the default 5 becomes 100 ticks, and the allowed range 1–60
        // becomes 20–1200.
        return RESET_DELAY_SECONDS.get() * 20;
    }

    /** 卡面名称渲染缩放因子（默认 9/9=1.0） */
    public static float cardNameScale() {
        // The scale is relative to size 9: 12 gives about 1.33, and the bounds 6 and 24 give about
        // 0.67 and 2.67.
        return CARD_NAME_FONT_SIZE.get() / 9f;
    }

    public static float cardNumberScale() {
        return CARD_NUMBER_FONT_SIZE.get() / 9f;
    }
}
