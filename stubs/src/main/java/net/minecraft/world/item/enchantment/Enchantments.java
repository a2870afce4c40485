// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.enchantment.Enchantments. Not the real class; only what the mod calls.
package net.minecraft.world.item.enchantment;

/**
 * Bare id-and-category objects registered nowhere, unlike the game, which registers each
 * enchantment.
 */
public class Enchantments {
    public static final Enchantment f_44959_ = create("multishot", EnchantmentCategory.CROSSBOW);
    public static final Enchantment f_44960_ = create("quick_charge", EnchantmentCategory.CROSSBOW);
    public static final Enchantment f_44961_ = create("piercing", EnchantmentCategory.CROSSBOW);
    public static final Enchantment f_44962_ = create("mending", EnchantmentCategory.BREAKABLE);
    public static final Enchantment f_44963_ = create("vanishing_curse", EnchantmentCategory.VANISHABLE);
    public static final Enchantment f_44986_ = create("unbreaking", EnchantmentCategory.BREAKABLE);

    private static Enchantment create(String name, EnchantmentCategory category) {
        return new Enchantment("minecraft:" + name, category) {
        };
    }
}
