// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.ai.attributes.AttributeSupplier. Not the real class; only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class AttributeSupplier {

    public static class Builder {
    }
}
