// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.enchantment.EnchantmentCategory. Not the real class; only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;

public enum EnchantmentCategory {
    WEAPON {
        @Override
        public boolean m_7454_(Item item) {
            return item instanceof SwordItem;
        }
    },
    // no digger (pickaxe, axe, shovel, hoe) items exist among the stand-ins
    DIGGER {
        @Override
        public boolean m_7454_(Item item) {
            return false;
        }
    },
    BREAKABLE {
        @Override
        public boolean m_7454_(Item item) {
            return new ItemStack(item).m_41763_();
        }
    },
    VANISHABLE {
        @Override
        public boolean m_7454_(Item item) {
            return BREAKABLE.m_7454_(item);
        }
    },
    CROSSBOW {
        @Override
        public boolean m_7454_(Item item) {
            return item instanceof CrossbowItem;
        }
    };

    // canEnchant
    public abstract boolean m_7454_(Item item);
}
