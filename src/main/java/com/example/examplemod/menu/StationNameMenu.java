/*
 * Carries the data for a turnstile's station-naming screen: the turnstile position, its current
 * station, line and portal settings, lists of known stations, lines and portals, and a
 * station-to-line ownership map. The buffer constructor reads these in a fixed order and passes
 * them to the full constructor, which stores immutable copies of the collections. The short
 * constructor fills in empty defaults. There are no slots, and the values are only exposed through
 * getters and the mismatch check.
 */
package com.example.examplemod.menu;

import com.example.examplemod.ModMenus;
import com.example.examplemod.cloud.MetroCloudData;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class StationNameMenu extends AbstractContainerMenu {
    private final BlockPos turnstilePos;
    private final String initialStationName;
    private final String initialLineName;
    private final boolean initialMultiPortal;
    private final String initialPortalName;
    private final List<String> knownStations;
    private final List<String> knownLines;
    private final List<String> knownPortals;
    private final Map<String, String> stationLineOwnership;

    public StationNameMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        // Java evaluates arguments left to right, so the buffer is read in parameter order. That
        // order is position, station name, line name, multi-portal flag, portal name, then three
        // string lists and the map, and the server must write them the same way.
        this(containerId, playerInventory, extraData.readBlockPos(), extraData.readUtf(), extraData.readUtf(),
                extraData.readBoolean(), extraData.readUtf(), MetroCloudData.readUtfList(extraData),
                MetroCloudData.readUtfList(extraData), MetroCloudData.readUtfList(extraData),
                MetroCloudData.readStringMap(extraData));
    }

    public StationNameMenu(int containerId, Inventory playerInventory, BlockPos turnstilePos) {
        // Defaults are empty names, multi-portal off, no known stations, lines or portals, and an
        // empty ownership map.
        this(containerId, playerInventory, turnstilePos, "", "", false, "", List.of(), List.of(), List.of(), Map.of());
    }

    public StationNameMenu(int containerId, Inventory playerInventory, BlockPos turnstilePos, String initialStationName,
            String initialLineName, boolean initialMultiPortal, String initialPortalName, List<String> knownStations,
            List<String> knownLines, List<String> knownPortals, Map<String, String> stationLineOwnership) {
        super(ModMenus.STATION_NAME.get(), containerId);
        this.turnstilePos = turnstilePos;
        // The three name strings are stored as given, with no null check, unlike the collections
        // below.
        this.initialStationName = initialStationName;
        this.initialLineName = initialLineName;
        this.initialMultiPortal = initialMultiPortal;
        this.initialPortalName = initialPortalName;
        // A null list becomes empty. List.copyOf makes an unmodifiable copy and throws if any
        // element is null.
        this.knownStations = List.copyOf(knownStations == null ? List.of() : knownStations);
        this.knownLines = List.copyOf(knownLines == null ? List.of() : knownLines);
        this.knownPortals = List.copyOf(knownPortals == null ? List.of() : knownPortals);
        // Map.copyOf likewise throws on a null key or value, and a null map becomes empty.
        this.stationLineOwnership = Map.copyOf(stationLineOwnership == null ? Map.of() : stationLineOwnership);
    }

    public BlockPos getTurnstilePos() {
        return turnstilePos;
    }

    public String getInitialStationName() {
        return initialStationName;
    }

    public String getInitialLineName() {
        return initialLineName;
    }

    public boolean isInitialMultiPortal() {
        return initialMultiPortal;
    }

    public String getInitialPortalName() {
        return initialPortalName;
    }

    /**
     * The stored list is already unmodifiable, so handing it out directly cannot let callers
     * change it.
     */
    public List<String> getKnownStations() {
        return knownStations;
    }

    public List<String> getKnownLines() {
        return knownLines;
    }

    public List<String> getKnownPortals() {
        return knownPortals;
    }

    public Map<String, String> getStationLineOwnership() {
        return Collections.unmodifiableMap(stationLineOwnership);
    }

    /**
     * The same ownership map sent by the server is passed to MetroCloudData, which holds the
     * actual mismatch rule.
     */
    public boolean isLineMismatch(String station, String line) {
        return MetroCloudData.isStationLineMismatch(station, line, stationLineOwnership);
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
