// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: PonderSceneBuildingUtil.
package net.createmod.ponder.foundation;

import net.createmod.ponder.api.scene.PositionUtil;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.api.scene.SelectionUtil;
import net.createmod.ponder.api.scene.VectorUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public class PonderSceneBuildingUtil implements SceneBuildingUtil {
    private final PositionUtil grid = new Positions();
    private final SelectionUtil select = new Selections();
    private final VectorUtil vector = new Vectors();

    @Override
    public PositionUtil grid() {
        return grid;
    }

    @Override
    public SelectionUtil select() {
        return select;
    }

    @Override
    public VectorUtil vector() {
        return vector;
    }

    private static final class Positions implements PositionUtil {
        @Override
        public BlockPos at(int x, int y, int z) {
            return new BlockPos(x, y, z);
        }
    }

    private static final class Selections implements SelectionUtil {
        @Override
        public Selection position(BlockPos pos) {
            BlockPos at = pos.immutable();
            return SelectionImpl.of(at::equals);
        }

        @Override
        public Selection fromTo(BlockPos a, BlockPos b) {
            return fromTo(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ());
        }

        public Selection fromTo(int x, int y, int z, int x2, int y2, int z2) {
            int minX = Math.min(x, x2), maxX = Math.max(x, x2);
            int minY = Math.min(y, y2), maxY = Math.max(y, y2);
            int minZ = Math.min(z, z2), maxZ = Math.max(z, z2);
            return SelectionImpl.of(p -> p.getX() >= minX && p.getX() <= maxX && p.getY() >= minY && p.getY() <= maxY
                    && p.getZ() >= minZ && p.getZ() <= maxZ);
        }

        @Override
        public Selection layer(int y) {
            return layers(y, 1);
        }

        public Selection layers(int y, int height) {
            // Layer selections here are unbounded in x and z, while Ponder limits them to the
            // scene's bounds.
            return SelectionImpl.of(p -> p.getY() >= y && p.getY() < y + height);
        }
    }

    private static final class Vectors implements VectorUtil {
        public Vec3 centerOf(int x, int y, int z) {
            return new Vec3(x + 0.5, y + 0.5, z + 0.5);
        }

        @Override
        public Vec3 centerOf(BlockPos pos) {
            return centerOf(pos.getX(), pos.getY(), pos.getZ());
        }

        @Override
        public Vec3 topOf(BlockPos pos) {
            return blockSurface(pos, Direction.UP);
        }

        @Override
        public Vec3 blockSurface(BlockPos pos, Direction face) {
            return blockSurface(pos, face, 0);
        }

        public Vec3 blockSurface(BlockPos pos, Direction face, float margin) {
            double d = 0.5 + margin;
            return new Vec3(pos.getX() + 0.5 + face.getStepX() * d, pos.getY() + 0.5 + face.getStepY() * d,
                    pos.getZ() + 0.5 + face.getStepZ() * d);
        }
    }
}
