package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.example.examplemod.block.entity.AutoGearboxBlockEntity;

import host.Game;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/** Job 31: without Create the auto gearbox is a redstone one; its output follows the bound seeker's plan. */
@Tag("nocreate")
class RedstoneGearboxTest {
    @Test
    void outputStaysOffWhileTheBoundSeekerHasNoPlan() {
        Game game = Game.start().reset();
        BlockPos seeker = new BlockPos(5, 1, 0);
        BlockPos box = new BlockPos(2, 0, 5);
        game.place("track_seeker", seeker, Direction.EAST);
        game.place("auto_gearbox", box, Direction.EAST);
        AutoGearboxBlockEntity be = assertInstanceOf(AutoGearboxBlockEntity.class, game.level.getBlockEntity(box));
        // The gearbox has redstone power, so a zero output below cannot come from missing input.
        game.power(box.west(), true);
        game.hold("automation_connector", 1);
        game.use(seeker, Direction.UP);
        game.use(box, Direction.UP);
        // Twenty ticks let the binding settle before the outputs are read.
        game.tick(20);
        assertEquals(seeker, be.getBoundSeekerPos());
        // No track can exist without Create, so the seeker never has a station to plan for.
        assertEquals(0, game.level.getSignal(box, Direction.WEST), "east face output");
        assertEquals(0, be.getOutputSignal());
    }

    @Test
    void signalsOnlyTowardItsOutputFace() {
        Game game = Game.start().reset();
        BlockPos box = new BlockPos(2, 0, 5);
        game.place("auto_gearbox", box, Direction.EAST);
        BlockState state = game.level.getBlockState(box);
        // Loading a saved output of 12 straight into the block entity tests the face rule with no
        // seeker or plan behind it.
        CompoundTag saved = new CompoundTag();
        saved.putInt("outputSignal", 12);
        game.level.getBlockEntity(box).loadWithComponents(saved, game.level.registryAccess());
        // The output face is the one opposite the input face. Only that face may read 12; every
        // other face reads 0.
        Direction output = AutoGearboxBlock.inputFace(state).getOpposite();
        for (Direction toward : Direction.values()) {
            // getSignal takes the direction from the reading neighbour toward the gearbox
            assertEquals(toward == output ? 12 : 0, state.getSignal(game.level, box, toward.getOpposite()), toward.getName());
        }
    }
}
