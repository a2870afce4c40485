// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.TieredItem. Not the real class; only what the mod calls.
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    // the tier's uses are the default durability
    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.maxDamage == 0 ? properties.m_41503_(tier.m_6609_()) : properties);
        this.tier = tier;
    }

    // getTier
    public Tier m_43314_() {
        return tier;
    }

    @Override
    public int m_6473_() {
        return tier.m_6601_();
    }
}
