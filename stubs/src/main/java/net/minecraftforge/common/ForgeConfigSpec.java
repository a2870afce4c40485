// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.common.ForgeConfigSpec. Not the real class; only what the mod calls.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;

// Values return their default until setConfig gives the spec a loaded TOML file (ModConfig.load);
// then a value present and valid in the file wins, numbers out of range are clamped.
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Only stores the config here; Forge's setConfig also corrects invalid or missing entries and
     * saves the file.
     */
    public void setConfig(CommentedConfig config) {
        this.config = config;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder comment(String... lines) {
            this.comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(path, defaultValue, o -> o != null && defaultValue.getClass().isInstance(o));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<>(path(path), defaultValue, raw -> type.isInstance(raw) ? (T) raw : null, validator, comment));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue, comment));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max, comment));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, min, max, comment));
        }

        // A list from the file must be non-empty and every element valid, else the default stays.
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, elementValidator, false);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, elementValidator, true);
        }

        @SuppressWarnings("unchecked")
        private <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator, boolean allowEmpty) {
            Predicate<Object> validator = o -> o instanceof List<?> list && (allowEmpty || !list.isEmpty())
                    && list.stream().allMatch(elementValidator);
            return add(new ConfigValue<>(path(path), List.copyOf(defaultValue),
                    raw -> raw instanceof List<?> list ? (List<? extends T>) new ArrayList<>(list) : null, validator, comment));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values));
            for (ConfigValue<?> value : values) {
                value.spec = spec;
            }
            return spec;
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.addAll(Arrays.asList(name.split("\\.")));
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }
    }

    public static class ConfigValue<T> implements java.util.function.Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Function<Object, T> converter;
        private final Predicate<Object> validator;
        private final String comment;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> converter, Predicate<Object> validator, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.converter = converter;
            this.validator = validator;
            this.comment = comment;
        }

        @Override
        public T get() {
            Object raw = spec == null || spec.config == null ? null : spec.config.get(path);
            T value = raw == null ? null : converter.apply(raw);
            // Because setConfig corrects nothing in this stub, validation runs on every read, and
            // an invalid file value is never rewritten, only hidden behind the default.
            return value != null && validator.test(value) ? value : defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        public String getComment() {
            return comment;
        }
    }

    public static class BooleanValue extends net.minecraftforge.common.ForgeConfigSpec.ConfigValue<java.lang.Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, raw -> raw instanceof Boolean b ? b : null, o -> true, comment);
        }
    }

    public static class IntValue extends net.minecraftforge.common.ForgeConfigSpec.ConfigValue<java.lang.Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, raw -> raw instanceof Integer || raw instanceof Long
                    ? (int) Math.max(min, Math.min(max, ((Number) raw).longValue())) : null, o -> true, comment);
        }
    }

    public static class DoubleValue extends net.minecraftforge.common.ForgeConfigSpec.ConfigValue<java.lang.Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, raw -> raw instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : null,
                    o -> true, comment);
        }
    }
}
