// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.ArmorItem. Not the real class; only what the mod calls.
package net.minecraft.world.item;

public class ArmorItem extends net.minecraft.world.item.Item {

    public enum Type {
        ;
    }
}
