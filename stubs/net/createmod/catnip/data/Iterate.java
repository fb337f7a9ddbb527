// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Iterate.
package net.createmod.catnip.data;

import net.minecraft.core.Direction;

public class Iterate {
    public static Direction[] directionsInAxis(Direction.Axis axis) {
        return new Direction[] {
            Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE),
            Direction.fromAxisAndDirection(axis, Direction.AxisDirection.NEGATIVE)
        };
    }
}
