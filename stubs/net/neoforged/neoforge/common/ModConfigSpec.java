// Stand-in for NeoForge's ModConfigSpec: typed values with defaults, ranges and comments, read from a config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ModConfigSpec {
    public final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /**
     * Keys in the file that no value defines are left in place here; NeoForge's correct removes
     * them.
     */
    public boolean correct(CommentedConfig config) {
        boolean changed = false;
        for (ConfigValue<?> value : values) {
            if (!value.valid.test(config.get(value.path))) {
                config.set(value.path, value.defaultValue);
                changed = true;
            }
            if (value.comment != null) config.setComment(value.path, value.comment);
        }
        this.config = config;
        return changed;
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(path(key), defaultValue, comment));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(path(key), defaultValue, comment, min, max));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values));
            values.forEach(value -> value.spec = spec);
            return spec;
        }

        private List<String> path(String key) {
            List<String> path = new ArrayList<>(section);
            path.add(key);
            return List.copyOf(path);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        public final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Predicate<Object> valid;
        private ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment, Predicate<Object> valid) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.valid = valid;
        }

        /**
         * Before the spec has read a file this throws NullPointerException; NeoForge throws
         * IllegalStateException instead.
         */
        public T get() { return spec.config.get(path); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, Boolean.class::isInstance);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            // The range is not added to the value's comment here, as NeoForge does with a Range
            // line.
            super(path, defaultValue, comment, value -> value instanceof Integer i && i >= min && i <= max);
        }
    }
}
