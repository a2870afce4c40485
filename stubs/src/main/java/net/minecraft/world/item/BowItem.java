// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.BowItem. Not the real class; only what the mod calls.
package net.minecraft.world.item;

// Only named by the mod in instanceof checks; the vanilla behaviour is not modelled.
public class BowItem extends ProjectileWeaponItem {
    public BowItem(Item.Properties properties) {
        super(properties);
    }
}
