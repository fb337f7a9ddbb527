package com.example.examplemod.block;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

/**
 * Orientation-relative side names (left/right/up/down).
 *
 * <p>Use {@link #toAbsolute(Direction)} to map a side to an absolute
 * {@link Direction} for a given horizontal facing.
 */
public enum SeekerSide implements StringRepresentable {
    LEFT("left"),
    RIGHT("right"),
    UP("up"),
    DOWN("down");

    private final String name;

    SeekerSide(String name) {
        this.name = name;
    }

    /**
     * Return the absolute direction this side faces, given the
     * block's horizontal facing.
     * "Left"/"right" rotate with the front face; "up"/"down" do not.
     */
    public Direction toAbsolute(Direction facing) {
        return switch (this) {
            // For example, facing NORTH gives WEST for LEFT and EAST for RIGHT.
            case LEFT -> facing.getCounterClockWise();
            case RIGHT -> facing.getClockWise();
            case UP -> Direction.UP;
            case DOWN -> Direction.DOWN;
        };
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public static SeekerSide byName(String name) {
        for (SeekerSide side : values()) {
            if (side.name.equals(name)) return side;
        }
        // Unknown names, including null, fall back to LEFT instead of throwing.
        return LEFT;
    }
}
