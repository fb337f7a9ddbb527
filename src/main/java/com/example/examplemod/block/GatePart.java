/*
 * Serialises each half as its lowercase name; BlockShapes.gate uses the value to choose between
 * the left and right frame caches.
 */
package com.example.examplemod.block;

import net.minecraft.util.StringRepresentable;

/** 闸机半块位置：LEFT 绕左枢轴，RIGHT 绕右枢轴。 */
public enum GatePart implements net.minecraft.util.StringRepresentable {
    LEFT("left"), RIGHT("right");

    private final String name;

    GatePart(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
