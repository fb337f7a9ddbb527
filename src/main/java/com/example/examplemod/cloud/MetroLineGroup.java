/*
 * Mutable group holding a line's name, its enabled and collapsed flags, and its ordered station
 * entries. The constructor copies the given list into its own ArrayList. The stations accessor
 * hands out that same list, so callers edit the group's stations in place.
 */
package com.example.examplemod.cloud;

import java.util.ArrayList;
import java.util.List;

public class MetroLineGroup {
    private String lineName;
    private boolean enabled;
    private boolean collapsed;
    private final List<LineStationEntry> stations;

    public MetroLineGroup(String lineName, boolean enabled, boolean collapsed, List<LineStationEntry> stations) {
        this.lineName = lineName;
        this.enabled = enabled;
        this.collapsed = collapsed;
        this.stations = new ArrayList<>(stations);
    }

    public static MetroLineGroup empty(String lineName) {
        return new MetroLineGroup(lineName, true, false, new ArrayList<>());
    }

    public String lineName() { return lineName; }
    public void setLineName(String lineName) { this.lineName = lineName; }
    public boolean enabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean collapsed() { return collapsed; }
    public void setCollapsed(boolean collapsed) { this.collapsed = collapsed; }
    /**
     * Returns the live list, not a copy, so additions, removals and replacements change this group
     * directly.
     */
    public List<LineStationEntry> stations() { return stations; }
    /**
     * Rebuilds each entry through its canonical constructor, which re-wraps portals with
     * List.copyOf; the new group's list is independent of this one.
     */
    public MetroLineGroup copy() {
        List<LineStationEntry> copied = new ArrayList<>(stations.size());
        for (LineStationEntry entry : stations) {
            copied.add(new LineStationEntry(entry.name(), entry.enabled(), entry.portals()));
        }
        return new MetroLineGroup(lineName, enabled, collapsed, copied);
    }
}
