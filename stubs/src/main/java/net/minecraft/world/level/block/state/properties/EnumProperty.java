// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.state.properties.EnumProperty. Not the real class; only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class EnumProperty<T extends Enum<T>> extends Property<T> {

    protected EnumProperty(String name, List<T> values) {
        super(name, values);
    }
}
