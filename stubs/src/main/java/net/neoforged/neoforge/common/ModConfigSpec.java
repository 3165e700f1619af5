// Stand-in for NeoForge, written for this mod.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;

/** A config's values with their defaults and bounds; a value set outside its bounds reads as its default. */
public final class ModConfigSpec {
    private final List<IntValue> values;

    private ModConfigSpec(List<IntValue> values) { this.values = List.copyOf(values); }

    public List<IntValue> values() { return values; }

    public static final class Builder {
        private final List<IntValue> values = new ArrayList<>();

        /**
         * Ignores the lines; NeoForge attaches them to the next value as its comment.
         */
        public Builder comment(String... lines) { return this; }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue value = new IntValue(path, defaultValue, min, max);
            values.add(value);
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static final class IntValue {
        private final String path;
        private final int defaultValue, min, max;
        private int value;

        private IntValue(String path, int defaultValue, int min, int max) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        public String getPath() { return path; }

        /**
         * Gives the default before any load; NeoForge throws until its config is loaded.
         */
        public int get() { return value >= min && value <= max ? value : defaultValue; }

        public void set(int value) { this.value = value; }
    }
}
