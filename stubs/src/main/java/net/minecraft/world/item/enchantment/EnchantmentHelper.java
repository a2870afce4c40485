// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.enchantment.EnchantmentHelper. Not the real class; only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

// Enchantments live in the stack's "Enchantments" tag as {id, lvl} entries, as in the game.
public class EnchantmentHelper {
    // getItemEnchantmentLevel
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        return level(stack, enchantment.id);
    }

    // hasBindingCurse
    public static boolean m_44920_(ItemStack stack) {
        return level(stack, "minecraft:binding_curse") > 0;
    }

    private static int level(ItemStack stack, String id) {
        CompoundTag tag = stack.m_41619_() ? null : stack.m_41783_();
        if (tag == null) {
            return 0;
        }
        ListTag list = tag.m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            String entryId = entry.m_128461_("id");
            if (id.equals(entryId.contains(":") ? entryId : "minecraft:" + entryId)) {
                return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
            }
        }
        return 0;
    }
}
