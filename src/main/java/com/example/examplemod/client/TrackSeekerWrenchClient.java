/*
 * Opens the face-value editing screen when a player right-clicks a track seeker block with a
 * wrench on the client. The normal block interaction does not run for that click. The handler
 * turns the clicked world face into a side relative to the block's horizontal facing. It then
 * passes the position, that side and the side's current mode from the block entity to the screen.
 */
package com.example.examplemod.client;

import com.example.examplemod.ModWrench;
import com.example.examplemod.TrackSeekerBlock;
import com.example.examplemod.block.SeekerSide;
import com.example.examplemod.block.entity.TrackSeekerBlockEntity;
import com.example.examplemod.client.screen.SeekerFaceValueScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "metrocard", value = Dist.CLIENT)
public final class TrackSeekerWrenchClient {

    private TrackSeekerWrenchClient() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Acts only on the client-side copy of the event and only when the interacting item is a
        // wrench. Every other click returns untouched.
        if (!event.getLevel().isClientSide() || !ModWrench.isWrench(event.getItemStack())) return;
        BlockPos pos = event.getPos();
        BlockState state = event.getLevel().getBlockState(pos);
        if (!(state.getBlock() instanceof TrackSeekerBlock)) return;
        if (!(event.getLevel().getBlockEntity(pos) instanceof TrackSeekerBlockEntity be)) return;
        Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        SeekerSide side = TrackSeekerBlock.absoluteToSide(event.getFace(), facing);
        // A null side means the clicked face has no mapped side. The click then goes to normal
        // handling without opening a screen.
        if (side == null) return;
        Minecraft.getInstance().setScreen(new SeekerFaceValueScreen(pos, side, be.getFaceMode(side)));
        // Cancelling with SUCCESS stops the normal block and item use for this click, so the
        // wrench opens the screen and nothing else.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}
