/*
 * Immutable account record; withDisabled returns a copy with only the flag changed.
 */
package com.example.examplemod.cloud;

public record MetroAccount(String name, String number, boolean disabled) {
    public MetroAccount withDisabled(boolean value) {
        return new MetroAccount(name, number, value);
    }
}
