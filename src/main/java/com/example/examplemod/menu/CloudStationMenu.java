/*
 * Client-side working copy of the metro cloud configuration for an editing screen. It holds line
 * groups with their stations and portals, transfer links, gate-to-rail-line links, known rail line
 * names, the fare per station and the gate reset delay. The buffer constructor reads these in a
 * fixed order, so the server writer must match it. Every setter deep-copies what it is given, so
 * the menu owns its objects. The toggle, move and remove methods edit that copy in place after
 * bounds-checking indexes; out-of-range calls do nothing or return false. The menu is tied to no
 * block and never closes for distance.
 */
package com.example.examplemod.menu;

import com.example.examplemod.ModMenus;
import com.example.examplemod.cloud.GateRailLineLink;
import com.example.examplemod.cloud.LineStationEntry;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.cloud.MetroLineGroup;
import com.example.examplemod.cloud.StationPortalEntry;
import com.example.examplemod.cloud.TransferLink;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class CloudStationMenu extends AbstractContainerMenu {
    private List<MetroLineGroup> lineGroups = new ArrayList<>();
    private List<TransferLink> transferLinks = new ArrayList<>();
    private List<GateRailLineLink> gateRailLineLinks = new ArrayList<>();
    private List<String> railLineNames = new ArrayList<>();
    /**
     * Default values, kept only until the buffer or setCloudSettings supplies real ones.
     */
    private double farePerStation = 1.5D;
    private int gateResetDelaySeconds = 5;

    public CloudStationMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        // The reads run in this exact order: groups, fare as a double, delay as a var-int,
        // transfer links, gate links, then the rail line name list.
        this(containerId, playerInventory);
        this.lineGroups = deepCopyGroups(MetroCloudData.readLineGroups(extraData));
        this.farePerStation = extraData.readDouble();
        this.gateResetDelaySeconds = extraData.readVarInt();
        this.transferLinks = deepCopyLinks(MetroCloudData.readTransferLinks(extraData));
        this.gateRailLineLinks = deepCopyGateRailLinks(MetroCloudData.readGateRailLineLinks(extraData));
        this.railLineNames = new ArrayList<>(MetroCloudData.readUtfList(extraData));
    }

    public CloudStationMenu(int containerId, Inventory playerInventory) {
        super(ModMenus.CLOUD_STATION.get(), containerId);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // No block or position backs this menu, so it stays valid for as long as the screen is
        // open.
        return true;
    }

    public List<MetroLineGroup> getLineGroups() {
        // Returns the live list, not a copy, so a caller editing it edits the menu's state; the
        // transfer and gate link getters behave the same way.
        return lineGroups;
    }

    public List<TransferLink> getTransferLinks() {
        return transferLinks;
    }

    public void setTransferLinks(List<TransferLink> links) {
        this.transferLinks = deepCopyLinks(links);
    }

    public boolean addTransferLink(TransferLink link) {
        // Rejects null links, links whose isValid is false, and links equal to one already stored.
        // On success it stores a copy, so later changes to the argument do not leak in.
        if (link == null || !link.isValid()) return false;
        for (TransferLink existing : transferLinks) {
            if (existing.equals(link)) return false;
        }
        transferLinks.add(link.copy());
        return true;
    }

    public boolean removeTransferLink(int index) {
        // Returns false for an out-of-range index instead of throwing.
        if (index < 0 || index >= transferLinks.size()) return false;
        transferLinks.remove(index);
        return true;
    }

    public List<GateRailLineLink> getGateRailLineLinks() {
        return gateRailLineLinks;
    }

    public void setGateRailLineLinks(List<GateRailLineLink> links) {
        this.gateRailLineLinks = deepCopyGateRailLinks(links);
    }

    public List<String> getKnownRailLineNames() {
        // Unlike the other list getters, this returns a fresh copy, so callers cannot change the
        // stored names.
        return new ArrayList<>(railLineNames);
    }

    /**
     * Lists line names in group order and skips null or blank ones. Duplicates are kept, unlike
     * the station name list below.
     */
    public List<String> getKnownLineNames() {
        List<String> names = new ArrayList<>();
        for (MetroLineGroup group : lineGroups) {
            if (group.lineName() != null && !group.lineName().isBlank()) {
                names.add(group.lineName());
            }
        }
        return names;
    }

    public List<String> getKnownStationNames() {
        List<String> names = new ArrayList<>();
        for (MetroLineGroup group : lineGroups) {
            for (LineStationEntry entry : group.stations()) {
                // Collects names across all groups and skips null, blank and already-seen names.
                // The contains check keeps the first occurrence, so stations A, B on one line and
                // B, C on another give A, B, C.
                if (entry.name() != null && !entry.name().isBlank() && !names.contains(entry.name())) {
                    names.add(entry.name());
                }
            }
        }
        return names;
    }

    public List<String> getStationNamesForLine(String lineName) {
        // Both the target and each group's name go through normalizeLineName, so matching follows
        // that normalization rather than the raw strings.
        String target = MetroCloudData.normalizeLineName(lineName);
        List<String> names = new ArrayList<>();
        for (MetroLineGroup group : lineGroups) {
            if (!MetroCloudData.normalizeLineName(group.lineName()).equals(target)) continue;
            for (LineStationEntry entry : group.stations()) {
                if (entry.name() != null && !entry.name().isBlank()) {
                    names.add(entry.name());
                }
            }
            // Stops at the first matching group. If two groups normalize to the same name, only
            // the first one's stations are returned.
            break;
        }
        return names;
    }

    public double getFarePerStation() {
        return farePerStation;
    }

    public int getGateResetDelaySeconds() {
        return gateResetDelaySeconds;
    }

    /**
     * The values are stored exactly as given, with no range check.
     */
    public void setCloudSettings(double farePerStation, int gateResetDelaySeconds) {
        this.farePerStation = farePerStation;
        this.gateResetDelaySeconds = gateResetDelaySeconds;
    }

    public void setLineGroups(List<MetroLineGroup> groups) {
        this.lineGroups = deepCopyGroups(groups);
    }

    public void toggleGroupCollapsed(int i) {
        if (i < 0 || i >= lineGroups.size()) return;
        MetroLineGroup g = lineGroups.get(i);
        // Flips the flag on the group object itself. That object is the menu's own deep copy, so
        // nothing outside the menu changes.
        g.setCollapsed(!g.collapsed());
    }

    public void toggleGroupEnabled(int i) {
        if (i < 0 || i >= lineGroups.size()) return;
        MetroLineGroup g = lineGroups.get(i);
        g.setEnabled(!g.enabled());
    }

    public void toggleStationEnabled(int groupIndex, int stationIndex) {
        if (groupIndex < 0 || groupIndex >= lineGroups.size()) return;
        MetroLineGroup g = lineGroups.get(groupIndex);
        if (stationIndex < 0 || stationIndex >= g.stations().size()) return;
        LineStationEntry s = g.stations().get(stationIndex);
        // withEnabled yields an entry with the flag flipped, and that entry replaces the old one
        // in the station list.
        g.stations().set(stationIndex, s.withEnabled(!s.enabled()));
    }

    public void togglePortalEntrance(int groupIndex, int stationIndex, int portalIndex) {
        // getStation does the group and station bounds checks, so a non-null result also means
        // lineGroups.get(groupIndex) below is in range.
        LineStationEntry s = getStation(groupIndex, stationIndex);
        if (s == null || portalIndex < 0 || portalIndex >= s.portals().size()) return;
        List<StationPortalEntry> portals = s.mutablePortals();
        StationPortalEntry portal = portals.get(portalIndex);
        portals.set(portalIndex, portal.withEntranceEnabled(!portal.entranceEnabled()));
        // The edited portal list is applied through withPortals, and the resulting entry replaces
        // the station in its group's list.
        lineGroups.get(groupIndex).stations().set(stationIndex, s.withPortals(portals));
    }

    /**
     * Same steps as togglePortalEntrance, but flips the exit flag.
     */
    public void togglePortalExit(int groupIndex, int stationIndex, int portalIndex) {
        LineStationEntry s = getStation(groupIndex, stationIndex);
        if (s == null || portalIndex < 0 || portalIndex >= s.portals().size()) return;
        List<StationPortalEntry> portals = s.mutablePortals();
        StationPortalEntry portal = portals.get(portalIndex);
        portals.set(portalIndex, portal.withExitEnabled(!portal.exitEnabled()));
        lineGroups.get(groupIndex).stations().set(stationIndex, s.withPortals(portals));
    }

    /**
     * Returns null when either index is out of range; the toggle methods rely on this as their
     * bounds check.
     */
    public LineStationEntry getStation(int groupIndex, int stationIndex) {
        if (groupIndex < 0 || groupIndex >= lineGroups.size()) return null;
        MetroLineGroup g = lineGroups.get(groupIndex);
        if (stationIndex < 0 || stationIndex >= g.stations().size()) return null;
        return g.stations().get(stationIndex);
    }

    public void moveStation(int groupIndex, int from, int to) {
        if (groupIndex < 0 || groupIndex >= lineGroups.size()) return;
        List<LineStationEntry> stations = lineGroups.get(groupIndex).stations();
        // to is an index into the list after removal. For [A, B, C] with from 0 and to 2, removing
        // A leaves [B, C], and inserting at 2 gives [B, C, A]. Equal indexes are a no-op.
        if (from < 0 || from >= stations.size() || to < 0 || to >= stations.size() || from == to) return;
        LineStationEntry s = stations.remove(from);
        stations.add(to, s);
    }

    public boolean removeStation(int groupIndex, int stationIndex) {
        if (groupIndex < 0 || groupIndex >= lineGroups.size()) return false;
        List<LineStationEntry> stations = lineGroups.get(groupIndex).stations();
        if (stationIndex < 0 || stationIndex >= stations.size()) return false;
        stations.remove(stationIndex);
        return true;
    }

    public boolean removeGroup(int i) {
        if (i < 0 || i >= lineGroups.size()) return false;
        lineGroups.remove(i);
        return true;
    }

    /**
     * Expects a non-null list, unlike the two link copiers below. Each group's copy method
     * produces the duplicate.
     */
    private static List<MetroLineGroup> deepCopyGroups(List<MetroLineGroup> groups) {
        List<MetroLineGroup> copy = new ArrayList<>(groups.size());
        for (MetroLineGroup group : groups) {
            copy.add(group.copy());
        }
        return copy;
    }

    private static List<TransferLink> deepCopyLinks(List<TransferLink> links) {
        // A null list yields an empty list, so the menu never holds null links.
        List<TransferLink> copy = new ArrayList<>(links == null ? 0 : links.size());
        if (links == null) return copy;
        for (TransferLink link : links) {
            copy.add(link.copy());
        }
        return copy;
    }

    private static List<GateRailLineLink> deepCopyGateRailLinks(List<GateRailLineLink> links) {
        List<GateRailLineLink> copy = new ArrayList<>(links == null ? 0 : links.size());
        if (links == null) return copy;
        for (GateRailLineLink link : links) {
            copy.add(link.copy());
        }
        return copy;
    }
}
