// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.Items. Not the real class; only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));

    // Vanilla items the mod's recipes name, as plain items under their game ids (the mod reads none of them by field).
    static {
        for (String name : new String[] {"blaze_powder", "charcoal", "crafting_table", "diamond", "feather", "flint",
                "glass_pane", "gunpowder", "heavy_weighted_pressure_plate", "iron_ingot", "iron_nugget", "leather",
                "note_block", "oak_planks", "piston", "quartz", "red_wool", "redstone", "repeater", "spyglass", "stick",
                "sugar"}) {
            register(name, new Item(new Item.Properties()));
        }
    }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
