/*
 * Immutable station entry on a line, holding a name, an enabled flag and its portals; the
 * with-methods return changed copies.
 */
package com.example.examplemod.cloud;

import java.util.ArrayList;
import java.util.List;

public record LineStationEntry(String name, boolean enabled, List<StationPortalEntry> portals) {
    public LineStationEntry(String name, boolean enabled) {
        this(name, enabled, List.of());
    }

    public LineStationEntry {
        // List.copyOf stores an unmodifiable list and throws NullPointerException for a null list
        // or null elements.
        portals = List.copyOf(portals);
    }

    public LineStationEntry withEnabled(boolean enabled) {
        return new LineStationEntry(name, enabled, portals);
    }

    public LineStationEntry withPortals(List<StationPortalEntry> portals) {
        return new LineStationEntry(name, enabled, portals);
    }

    public List<StationPortalEntry> mutablePortals() {
        // Gives callers an editable copy, to be passed back through withPortals.
        return new ArrayList<>(portals);
    }
}
