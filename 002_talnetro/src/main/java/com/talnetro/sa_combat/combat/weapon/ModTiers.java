/*
 * Five fixed Tier constants ordered from WOOD to LEGENDARY, and every numeric method rises along
 * that order. MeleeToolWeaponItem reads m_6624_ as its mining speed on effective blocks and
 * m_6604_ as the level tested in tierCanHarvest.
 */
package com.talnetro.sa_combat.combat.weapon;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Custom tiers with no repair ingredient.
 */
public class ModTiers {
    /**
     * Level 0 in m_6604_ passes none of the tag checks in tierCanHarvest, so WOOD only harvests
     * effective blocks outside all three tags.
     */
    public static final Tier WOOD = new Tier() {
        @Override public int m_6609_() { return 60; }
        @Override public float m_6624_() { return 3.0F; }
        @Override public float m_6631_() { return 0.0F; }
        @Override public int m_6604_() { return 0; }
        @Override public int m_6601_() { return 5; }
        @Override public Ingredient m_6282_() { return Ingredient.f_43901_; }
    };

    public static final Tier SCRAP = new Tier() {
        @Override public int m_6609_() { return 120; }
        @Override public float m_6624_() { return 4.0F; }
        @Override public float m_6631_() { return 0.1F; }
        @Override public int m_6604_() { return 1; }
        @Override public int m_6601_() { return 8; }
        @Override public Ingredient m_6282_() { return Ingredient.f_43901_; }
    };

    /**
     * REINFORCED's level of 2 clears the level-1 and level-2 checks in tierCanHarvest but not the
     * level-3 one.
     */
    public static final Tier REINFORCED = new Tier() {
        @Override public int m_6609_() { return 350; }
        @Override public float m_6624_() { return 5.0F; }
        @Override public float m_6631_() { return 0.4F; }
        @Override public int m_6604_() { return 2; }
        @Override public int m_6601_() { return 12; }
        @Override public Ingredient m_6282_() { return Ingredient.f_43901_; }
    };

    public static final Tier MILITARY = new Tier() {
        @Override public int m_6609_() { return 1500; }
        @Override public float m_6624_() { return 6.5F; }
        @Override public float m_6631_() { return 0.6F; }
        @Override public int m_6604_() { return 3; }
        @Override public int m_6601_() { return 18; }
        @Override public Ingredient m_6282_() { return Ingredient.f_43901_; }
    };

    /**
     * Level 4 exceeds the highest threshold tierCanHarvest tests, so there it behaves exactly like
     * MILITARY's level 3.
     */
    public static final Tier LEGENDARY = new Tier() {
        @Override public int m_6609_() { return 2000; }
        @Override public float m_6624_() { return 7.5F; }
        @Override public float m_6631_() { return 0.8F; }
        @Override public int m_6604_() { return 4; }
        @Override public int m_6601_() { return 25; }
        @Override public Ingredient m_6282_() { return Ingredient.f_43901_; }
    };
}
