/*
 * Pairs a gate line name with a rail line name. Both names pass through
 * MetroCloudData.normalizeLineName on construction, so equality, hashing and validity all compare
 * the normalized forms.
 */
package com.example.examplemod.cloud;

import java.util.Objects;

/**
 * 闸机线路与铁路线路的映射记录。
 */
public final class GateRailLineLink {
    private final String gateLine;
    private final String railLine;

    public GateRailLineLink(String gateLine, String railLine) {
        this.gateLine = MetroCloudData.normalizeLineName(gateLine);
        this.railLine = MetroCloudData.normalizeLineName(railLine);
    }

    public String gateLine() { return gateLine; }
    public String railLine() { return railLine; }

    /**
     * A link is valid only when neither normalized name is blank.
     */
    public boolean isValid() {
        return !gateLine.isBlank() && !railLine.isBlank();
    }

    /**
     * Builds the copy through the constructor, so both names pass through normalization again.
     */
    public GateRailLineLink copy() {
        return new GateRailLineLink(gateLine, railLine);
    }

    public String displayLabel() {
        return gateLine + " ↔ " + railLine;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GateRailLineLink other)) return false;
        // Order matters here: a link from line X to line Y is not equal to one from Y to X, unlike
        // TransferLink.
        return gateLine.equals(other.gateLine) && railLine.equals(other.railLine);
    }

    @Override
    public int hashCode() { return Objects.hash(gateLine, railLine); }
}
