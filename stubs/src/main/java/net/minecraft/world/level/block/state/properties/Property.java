// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.state.properties.Property. Not the real class; only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

// A named block state property with its possible values (the first one is the default).
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public Collection<T> m_6908_() {
        return values;
    }

    @Override
    public String toString() {
        return name + values;
    }
}
