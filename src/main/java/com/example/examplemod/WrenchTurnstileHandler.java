/*
 * Intercepts right-clicks on a turnstile made with a wrench and, on the server, opens the station
 * configuration menu for that gate. Any part of a turnstile resolves to its master block, whose
 * block entity holds the station, line and portal settings. Those values, plus name lists and line
 * ownership from MetroCloudData, are sent to the client in a fixed order.
 */
package com.example.examplemod;

import com.example.examplemod.block.TurnstileBlock;
import com.example.examplemod.block.entity.TurnstileBlockEntity;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.menu.StationNameMenu;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * 使用扳手右键验证闸机 → 打开配置菜单（统一站点名 / 线路 / 多口选项 / 云数据下拉选项）。
 */
@EventBusSubscriber(modid = "metrocard")
public final class WrenchTurnstileHandler {
    private WrenchTurnstileHandler() {}

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        ItemStack stack = event.getItemStack();
        if (stack.isEmpty() || !isWrench(stack)) return;

        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        // Clicks on other blocks, or on a turnstile state without a PART property, return early
        // and are left to normal handling.
        if (!(state.getBlock() instanceof TurnstileBlock) || !state.hasProperty(TurnstileBlock.PART)) return;

        BlockPos master = TurnstileBlock.masterPos(pos, state);
        // If the master position holds no turnstile block entity, the event is not cancelled
        // either.
        if (!(level.getBlockEntity(master) instanceof TurnstileBlockEntity gate)) return;

        if (!level.isClientSide() && event.getEntity() instanceof ServerPlayer sp) {
            openConfig(sp, master, gate);
        }
        // Cancelling on both sides, not just the server, stops the client from also running the
        // block's or item's own use action.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.sidedSuccess(level.isClientSide()));
    }

    private static boolean isWrench(ItemStack stack) {
        return ModWrench.isWrench(stack);
    }

    private static void openConfig(ServerPlayer sp, BlockPos pos, TurnstileBlockEntity gate) {
        MetroCloudData cloud = MetroCloudData.get(sp.serverLevel());
        String station = gate.getStationName();
        String line = gate.getLineName();
        boolean multi = gate.isMultiPortal();
        String portal = gate.getPortalName();
        List<String> stations = cloud.getKnownStationNames();
        List<String> lines = cloud.getKnownLineNames();
        List<String> portals = cloud.getKnownPortalNames();
        // Ownership is gathered for this dimension with this gate's position excluded, so the
        // gate's own entry is not counted among the occupied lines.
        Map<String, String> occupiedLines = cloud.getGateStationLineOwnershipExcluding(sp.serverLevel().dimension(), pos);

        // The server menu gets the values directly while the client gets them through the buffer.
        // The writes below must stay in the exact order and types the client-side reader expects,
        // or every later field is misread.
        sp.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new StationNameMenu(id, inv, pos, station, line, multi, portal, stations, lines, portals, occupiedLines),
                Component.translatable("container.metrocard.station_name")),
                buf -> {
                    buf.writeBlockPos(pos);
                    buf.writeUtf(station);
                    buf.writeUtf(line);
                    buf.writeBoolean(multi);
                    buf.writeUtf(portal);
                    MetroCloudData.writeUtfList(buf, stations);
                    MetroCloudData.writeUtfList(buf, lines);
                    MetroCloudData.writeUtfList(buf, portals);
                    MetroCloudData.writeStringMap(buf, occupiedLines);
                });
    }
}
