// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.FishingRodItem. Not the real class; only what the mod calls.
package net.minecraft.world.item;

// Only named by the mod in instanceof checks; the vanilla behaviour is not modelled.
public class FishingRodItem extends Item {
    public FishingRodItem(Item.Properties properties) {
        super(properties);
    }
}
