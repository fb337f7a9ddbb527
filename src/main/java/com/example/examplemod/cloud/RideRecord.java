/*
 * Record of one ride; formatLine shows the exit station and fare only for completed rides.
 */
package com.example.examplemod.cloud;

public record RideRecord(String accountNumber, String entryStation, String exitStation,
                          double fare, long timestamp, boolean completed) {
    public String formatLine() {
        if (completed)
            return entryStation + " --- " + exitStation + " 共 " + fare + " 元";
        return entryStation + " --- ??? 未完成";
    }
}
