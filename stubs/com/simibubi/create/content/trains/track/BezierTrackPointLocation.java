// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: BezierTrackPointLocation.
package com.simibubi.create.content.trains.track;

import net.minecraft.core.BlockPos;

public record BezierTrackPointLocation(BlockPos curveTarget, int segment) {
}
