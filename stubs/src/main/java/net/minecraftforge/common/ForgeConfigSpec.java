// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.common.ForgeConfigSpec. Not the real class; only what the mod calls.
package net.minecraftforge.common;

public class ForgeConfigSpec {

    public static class Builder {
    }

    public static class ConfigValue<T> implements java.util.function.Supplier<T> {
        T value;

        @Override
        public T get() {
            return value;
        }
    }

    public static class BooleanValue extends net.minecraftforge.common.ForgeConfigSpec.ConfigValue<java.lang.Boolean> {
    }

    public static class IntValue extends net.minecraftforge.common.ForgeConfigSpec.ConfigValue<java.lang.Integer> {
    }

    public static class DoubleValue extends net.minecraftforge.common.ForgeConfigSpec.ConfigValue<java.lang.Double> {
    }
}
