/*
 * Immutable station portal with separate entrance and exit switches; each with-method copies it
 * changing one flag, and enabled(name) turns both on.
 */
package com.example.examplemod.cloud;

public record StationPortalEntry(String name, boolean entranceEnabled, boolean exitEnabled) {
    public StationPortalEntry withEntranceEnabled(boolean entranceEnabled) {
        return new StationPortalEntry(name, entranceEnabled, exitEnabled);
    }

    public StationPortalEntry withExitEnabled(boolean exitEnabled) {
        return new StationPortalEntry(name, entranceEnabled, exitEnabled);
    }

    public static StationPortalEntry enabled(String name) {
        return new StationPortalEntry(name, true, true);
    }
}
