// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ModConfigSpec.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

/** Config values answer their defaults: no config file is read. */
public class ModConfigSpec implements IConfigSpec {
    private ModConfigSpec() {
    }

    public static class Builder {
        public Builder comment(String comment) {
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return new ConfigValue<>(() -> defaultValue);
        }

        /**
         * The path, min and max are ignored. Nothing checks or corrects a value against the range,
         * as the game's spec does when it loads a config.
         */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(() -> defaultValue);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return new DoubleValue(() -> defaultValue);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final Supplier<T> defaultSupplier;

        ConfigValue(Supplier<T> defaultSupplier) {
            this.defaultSupplier = defaultSupplier;
        }

        @Override
        public T get() {
            return defaultSupplier.get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Supplier<Integer> defaultSupplier) {
            super(defaultSupplier);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Supplier<Double> defaultSupplier) {
            super(defaultSupplier);
        }
    }
}
