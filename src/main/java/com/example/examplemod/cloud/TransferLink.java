/*
 * Holds an undirected transfer between a station on one line and a station on another, with all
 * four names normalized through MetroCloudData on construction. equals treats the pair A-B and B-A
 * as the same link, and hashCode combines the two sides so both orders hash alike. This keeps
 * HashSet and HashMap lookups consistent with equals. The query methods normalize their arguments
 * the same way before comparing.
 */
package com.example.examplemod.cloud;

import java.util.Objects;

/**
 * 跨线换乘链接记录。
 * 记录两条线路之间的换乘站点对（双向）。
 */
public final class TransferLink {
    private final String lineA, stationA;
    private final String lineB, stationB;

    public TransferLink(String lineA, String stationA, String lineB, String stationB) {
        this.lineA = MetroCloudData.normalizeLineName(lineA);
        this.stationA = MetroCloudData.normalizeStationName(stationA);
        this.lineB = MetroCloudData.normalizeLineName(lineB);
        this.stationB = MetroCloudData.normalizeStationName(stationB);
    }

    public String lineA() { return lineA; }
    public String stationA() { return stationA; }
    public String lineB() { return lineB; }
    public String stationB() { return stationB; }

    /**
     * Requires four nonblank names and two distinct endpoints; both sides may be on the same line
     * if the stations differ.
     */
    public boolean isValid() {
        return !lineA.isBlank() && !stationA.isBlank() && !lineB.isBlank() && !stationB.isBlank()
                && (!lineA.equals(lineB) || !stationA.equals(stationB));
    }

    /** 若关联线路含 lineName 则返回该线路上的换乘站名，否则空串。 */
    public String hubOnLine(String lineName) {
        String l = MetroCloudData.normalizeLineName(lineName);
        // If both sides are on this line, the station on side A is returned.
        if (lineA.equals(l)) return stationA;
        if (lineB.equals(l)) return stationB;
        return "";
    }

    /** 判断该换乘是否连接两条给定线路（不分顺序）。 */
    public boolean connectsLines(String line1, String line2) {
        String a = MetroCloudData.normalizeLineName(line1);
        String b = MetroCloudData.normalizeLineName(line2);
        return (lineA.equals(a) && lineB.equals(b)) || (lineA.equals(b) && lineB.equals(a));
    }

    public boolean involvesLine(String lineName) {
        String l = MetroCloudData.normalizeLineName(lineName);
        return lineA.equals(l) || lineB.equals(l);
    }

    public boolean involvesStation(String lineName, String stationName) {
        String l = MetroCloudData.normalizeLineName(lineName);
        String s = MetroCloudData.normalizeStationName(stationName);
        // Matches only when the line and the station belong to the same side.
        return (lineA.equals(l) && stationA.equals(s)) || (lineB.equals(l) && stationB.equals(s));
    }

    public TransferLink copy() { return new TransferLink(lineA, stationA, lineB, stationB); }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TransferLink other)) return false;
        return (lineA.equals(other.lineA) && stationA.equals(other.stationA)
                && lineB.equals(other.lineB) && stationB.equals(other.stationB))
            || (lineA.equals(other.lineB) && stationA.equals(other.stationB)
                && lineB.equals(other.lineA) && stationB.equals(other.stationA));
    }

    @Override
    public int hashCode() {
        // 顺序独立哈希，确保 A-B 与 B-A 散列相同
        int h1 = Objects.hash(lineA, stationA);
        int h2 = Objects.hash(lineB, stationB);
        // XOR is symmetric, so swapping sides gives the same hash; two equal sides would give
        // zero, but isValid rejects that case.
        return h1 ^ h2;
    }

    public String displayLabel() {
        return lineA + "/" + stationA + " ↔ " + lineB + "/" + stationB;
    }
}
