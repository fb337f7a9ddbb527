/*
 * Lets a player manage the shared metro cloud settings from a facing block. On a server-side use,
 * it first purges stale rail stations from the cloud data and reports how many were removed. It
 * then opens the cloud station menu with the current settings streamed into the opening buffer.
 * Anything reading that buffer must take the fields in the same order they are written: line
 * groups, fare, reset delay, transfer links, gate-rail links, then line names.
 */
package com.example.examplemod;

import com.example.examplemod.block.BlockShapes;
import com.example.examplemod.block.ModFacingBlock;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.menu.CloudStationMenu;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class CloudStationToolBlock extends ModFacingBlock {
    /**
     * Codec built from the properties-only constructor and handed back by codec().
     */
    public static final MapCodec<CloudStationToolBlock> CODEC = simpleCodec(CloudStationToolBlock::new);

    public CloudStationToolBlock(Properties properties) {
        super(properties, BlockShapes.CLOUD_STATION);
    }

    @Override
    protected MapCodec<? extends CloudStationToolBlock> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server purges and opens the menu; the client does nothing but report success.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            MetroCloudData cloud = MetroCloudData.get(serverPlayer.serverLevel());
            // Purging runs before the buffer is filled, so the settings sent reflect the state
            // after removal.
            int purged = cloud.purgeStaleRailStations(serverPlayer.serverLevel());
            // A zero count sends no message; false puts it in chat rather than the action bar.
            if (purged > 0) {
                serverPlayer.displayClientMessage(Component.translatable("message.metrocard.cloud_settings.purged_rail", purged), false);
            }
            // Send the current cloud settings to the client along with the menu.
            serverPlayer.openMenu(getMenuProvider(state, level, pos), (RegistryFriendlyByteBuf buf) -> {
                cloud.writeLineGroups(buf);
                buf.writeDouble(cloud.getFarePerStation());
                buf.writeVarInt(cloud.getGateResetDelaySeconds());
                MetroCloudData.writeTransferLinks(buf, cloud.getTransferLinks());
                MetroCloudData.writeGateRailLineLinks(buf, cloud.getGateRailLineLinks());
                MetroCloudData.writeUtfList(buf, cloud.getKnownRailLineNames());
            });
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // The menu itself is built from only the container id and inventory.
        return new SimpleMenuProvider((containerId, inventory, player) -> new CloudStationMenu(containerId, inventory),
                Component.translatable("container.metrocard.cloud_station"));
    }
}
