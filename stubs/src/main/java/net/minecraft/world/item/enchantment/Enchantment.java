// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.enchantment.Enchantment. Not the real class; only what the mod calls.
package net.minecraft.world.item.enchantment;

public abstract class Enchantment {
    public final EnchantmentCategory f_44672_;
    // the id as written in a stack's "Enchantments" tag; the mod uses no enchantment registry
    final String id;

    protected Enchantment(String id, EnchantmentCategory category) {
        this.id = id;
        this.f_44672_ = category;
    }
}
