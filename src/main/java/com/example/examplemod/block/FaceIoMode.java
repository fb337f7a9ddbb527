/*
 * Cycles through its three states in a fixed order and converts to and from lowercase names.
 */
package com.example.examplemod.block;

import net.minecraft.util.StringRepresentable;

/** External I/O state of one block face. */
public enum FaceIoMode implements StringRepresentable {
    NONE("none"),
    OUTPUT("output"),
    INPUT("input");

    private final String name;

    FaceIoMode(String name) {
        this.name = name;
    }

    public FaceIoMode next() {
        return switch (this) {
            case NONE -> OUTPUT;
            case OUTPUT -> INPUT;
            case INPUT -> NONE;
        };
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }

    public static FaceIoMode byName(String name) {
        for (FaceIoMode mode : values()) {
            if (mode.name.equals(name)) return mode;
        }
        // Unknown or null names fall back to NONE rather than failing.
        return NONE;
    }
}
