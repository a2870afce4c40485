/*
 * Defines the light clothing armor material, which the armor items read for durability, defense,
 * enchantability, equip sound and texture name.
 */
package com.talnetro.sa_survival.item.clothing;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

public final class SAClothingArmorMaterials {
    private SAClothingArmorMaterials() {
    }

    /**
     * Everyday clothing (shirts, jeans): wears out like leather and gives only a little defense.
     */
    public static final ArmorMaterial LIGHT_CLOTHING = new ArmorMaterial() {
        // These are each piece's total durability, not a multiplier. The switch has no default, so
        // adding an armor type stops compilation here until it gets a value.
        @Override
        public int m_266425_(ArmorItem.Type type) {
            return switch (type) {
                case HELMET -> 55;
                case CHESTPLATE -> 80;
                case LEGGINGS -> 75;
                case BOOTS -> 65;
            };
        }

        // A full set gives 2 armor points: 1 each from the chestplate and leggings, and 0 from the
        // helmet and boots.
        @Override
        public int m_7366_(ArmorItem.Type type) {
            return switch (type) {
                case HELMET -> 0;
                case CHESTPLATE -> 1;
                case LEGGINGS -> 1;
                case BOOTS -> 0;
            };
        }

        @Override
        public int m_6646_() {
            return 10;
        }

        @Override
        public SoundEvent m_7344_() {
            return SoundEvents.f_11678_;
        }

        @Override
        public Ingredient m_6230_() {
            return Ingredient.f_43901_;
        }

        // Armor textures come from this name. The part before the colon is the namespace, so the
        // layers resolve to sa_combat:textures/models/armor/light_clothing_layer_1.png and
        // _layer_2.png.
        @Override
        public String m_6082_() {
            return "sa_combat:light_clothing";
        }

        // There is no toughness here and, below, no knockback resistance.
        @Override
        public float m_6651_() {
            return 0.0F;
        }

        @Override
        public float m_6649_() {
            return 0.0F;
        }
    };
}
