/*
 * Holds the data for a train schedule board screen. The buffer constructor reads the board
 * position, a schedule, the known line names and a map from line to station names. A screen keeps
 * its edited schedule through setSchedule and checks input with isKnownLine and isStationOnLine.
 * Both compare names after MetroCloudData normalization and lower-casing, so letter case does not
 * matter to them. Station lists are found through getStationsForLine.
 */
package com.example.examplemod.menu;

import com.example.examplemod.ModMenus;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.schedule.TrainSchedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class TrainScheduleBoardMenu extends AbstractContainerMenu {
    private BlockPos boardPos = BlockPos.ZERO;
    /**
     * These defaults keep every getter non-null for a menu built with the short constructor.
     */
    private TrainSchedule schedule = new TrainSchedule();
    private List<String> knownLines = new ArrayList<>();
    private Map<String, List<String>> stationsByLine = new LinkedHashMap<>();

    public TrainScheduleBoardMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, playerInventory);
        boardPos = extraData.readBlockPos();
        // Read order: position, schedule, line list, then the line-to-stations map. The server
        // must write them in the same order.
        schedule = TrainSchedule.read(extraData);
        knownLines = MetroCloudData.readUtfList(extraData);
        stationsByLine = MetroCloudData.readUtfListMap(extraData);
    }

    public TrainScheduleBoardMenu(int containerId, Inventory playerInventory) {
        super(ModMenus.TRAIN_SCHEDULE_BOARD.get(), containerId);
    }

    public BlockPos getBoardPos() {
        return boardPos;
    }

    public TrainSchedule getSchedule() {
        return schedule;
    }

    public void setSchedule(TrainSchedule schedule) {
        // Null resets to a new empty schedule. Otherwise the result of schedule.copy() is stored.
        this.schedule = schedule == null ? new TrainSchedule() : schedule.copy();
    }

    public List<String> getKnownLines() {
        return knownLines;
    }

    /**
     * Looks for an exact key match on the normalized name first, then scans every key, normalizing
     * each one. Unlike isKnownLine this lookup keeps letter case. It returns an empty list when no
     * line matches.
     */
    public List<String> getStationsForLine(String lineName) {
        String target = MetroCloudData.normalizeLineName(lineName);
        List<String> direct = stationsByLine.get(target);
        if (direct != null) return direct;
        for (Map.Entry<String, List<String>> entry : stationsByLine.entrySet()) {
            if (MetroCloudData.normalizeLineName(entry.getKey()).equals(target)) return entry.getValue();
        }
        return List.of();
    }

    public Map<String, List<String>> getStationsByLine() {
        return Collections.unmodifiableMap(stationsByLine);
    }

    public boolean isKnownLine(String lineName) {
        // A blank name never counts as known, even if the list holds a blank entry.
        String target = MetroCloudData.normalizeLineName(lineName).toLowerCase(Locale.ROOT);
        if (target.isBlank()) return false;
        for (String line : knownLines) {
            if (MetroCloudData.normalizeLineName(line).toLowerCase(Locale.ROOT).equals(target)) return true;
        }
        return false;
    }

    public boolean isStationOnLine(String lineName, String stationName) {
        // Both the typed name and each stored name are normalized and lower-cased, so a station
        // typed in a different case from the stored one still matches. Line lookup follows
        // getStationsForLine's case-sensitive rules.
        String station = MetroCloudData.normalizeStationName(stationName).toLowerCase(Locale.ROOT);
        if (station.isBlank()) return false;
        for (String name : getStationsForLine(lineName)) {
            if (MetroCloudData.normalizeStationName(name).toLowerCase(Locale.ROOT).equals(station)) return true;
        }
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
