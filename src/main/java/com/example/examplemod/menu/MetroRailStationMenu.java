/*
 * Holds the data for a rail station screen and needs no world access. The buffer constructor fills
 * the station position, the station and line names, an optional bound track and a station-to-line
 * ownership map, and the screen reads them through getters. The menu has no slots, so shift-click
 * moves nothing, and stillValid always passes.
 */
package com.example.examplemod.menu;

import com.example.examplemod.ModMenus;
import com.example.examplemod.cloud.MetroCloudData;

import java.util.Collections;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class MetroRailStationMenu extends AbstractContainerMenu {
    private BlockPos stationPos = BlockPos.ZERO;
    private String stationName = "";
    private String lineName = "";
    @Nullable
    private BlockPos boundTrack;
    private Map<String, String> stationLineOwnership = Map.of();

    public MetroRailStationMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, playerInventory);
        // The read order must match what the server writes: position, station name, line name, a
        // presence flag with an optional track, then the map. readUtf rejects any string longer
        // than 64 characters.
        stationPos = extraData.readBlockPos();
        stationName = extraData.readUtf(64);
        lineName = extraData.readUtf(64);
        // The boolean says whether a track position follows. When it is false, boundTrack stays
        // null.
        if (extraData.readBoolean()) {
            boundTrack = extraData.readBlockPos();
        }
        stationLineOwnership = MetroCloudData.readStringMap(extraData);
    }

    public MetroRailStationMenu(int containerId, Inventory playerInventory) {
        super(ModMenus.METRO_RAIL_STATION.get(), containerId);
    }

    public BlockPos getStationPos() {
        return stationPos;
    }

    public String getStationName() {
        return stationName;
    }

    /**
     * Null becomes the empty string, so getStationName never returns null after this setter.
     */
    public void setStationName(String stationName) {
        this.stationName = stationName == null ? "" : stationName;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName == null ? "" : lineName;
    }

    @Nullable
    public BlockPos getBoundTrack() {
        return boundTrack;
    }

    /**
     * This is a read-only view, so callers cannot change the menu's map through it.
     */
    public Map<String, String> getStationLineOwnership() {
        return Collections.unmodifiableMap(stationLineOwnership);
    }

    /**
     * The mismatch rule lives in MetroCloudData. This method only supplies the ownership map
     * received from the server.
     */
    public boolean isLineMismatch(String station, String line) {
        return MetroCloudData.isStationLineMismatch(station, line, stationLineOwnership);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    /**
     * Always valid, because the menu keeps no block position to measure the player's distance
     * against.
     */
    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
