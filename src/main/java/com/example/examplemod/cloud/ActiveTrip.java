/*
 * Immutable record of a started trip: entry station, time, account and line.
 */
package com.example.examplemod.cloud;

public record ActiveTrip(String entryStation, long entryTime, String accountNumber, String lineName) { }
