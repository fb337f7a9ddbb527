/*
 * Turnstile location record; the compact constructor turns a null portal name into an empty string
 * and trims any other.
 */
package com.example.examplemod.cloud;

public record TurnstileInfo(String stationName, String lineName, boolean multiPortal, String portalName) {
    public TurnstileInfo(String stationName, String lineName) {
        this(stationName, lineName, false, "");
    }

    public TurnstileInfo {
        portalName = portalName == null ? "" : portalName.trim();
    }
}
