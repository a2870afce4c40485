/*
 * Defines seven fixed ArmorMaterial constants as anonymous classes in static final fields. Each
 * constant answers the same eight interface methods with hard-coded values. The two int methods
 * take an ArmorItem.Type and return a number for each piece. Three materials give non-zero int
 * values only to CHESTPLATE, and the other four give a value to each of HELMET, CHESTPLATE,
 * LEGGINGS and BOOTS through a switch. Nothing here holds mutable state, so callers can read the
 * fields from anywhere once the class is loaded.
 */
package com.talnetro.sa_combat.combat.armor;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

public final class SAArmorMaterials {
    /**
     * The private constructor keeps the class from being instantiated; it exists only to hold the
     * constants.
     */
    private SAArmorMaterials() {
    }

    /**
     * This is a chest-only material: both int methods return a value for CHESTPLATE and 0 for
     * every other Type.
     */
    public static final ArmorMaterial BLACK_TACTICAL_VEST = new ArmorMaterial() {
        @Override
        public int m_266425_(ArmorItem.Type type) {
            return type == ArmorItem.Type.CHESTPLATE ? 528 : 0;
        }

        @Override
        public int m_7366_(ArmorItem.Type type) {
            return type == ArmorItem.Type.CHESTPLATE ? 6 : 0;
        }

        @Override
        public int m_6646_() {
            return 9;
        }

        @Override
        public SoundEvent m_7344_() {
            return SoundEvents.f_11678_;
        }

        @Override
        public Ingredient m_6230_() {
            // Every constant returns this same Ingredient.f_43901_.
            return Ingredient.f_43901_;
        }

        @Override
        public String m_6082_() {
            // The string is namespaced under sa_combat, and each constant returns a distinct one.
            return "sa_combat:black_tactical_vest";
        }

        @Override
        public float m_6651_() {
            return 1.0F;
        }

        @Override
        public float m_6649_() {
            // Every constant in this class returns 0.0F from m_6649_.
            return 0.0F;
        }
    };

    /**
     * It has the same shape as BLACK_TACTICAL_VEST with higher numbers: 594 instead of 528 (one
     * more step of 66), 7 instead of 6, and 1.5F from m_6651_.
     */
    public static final ArmorMaterial POLICE_VEST = new ArmorMaterial() {
        @Override
        public int m_266425_(ArmorItem.Type type) {
            return type == ArmorItem.Type.CHESTPLATE ? 594 : 0;
        }

        @Override
        public int m_7366_(ArmorItem.Type type) {
            return type == ArmorItem.Type.CHESTPLATE ? 7 : 0;
        }

        @Override
        public int m_6646_() {
            return 9;
        }

        @Override
        public SoundEvent m_7344_() {
            return SoundEvents.f_11678_;
        }

        @Override
        public Ingredient m_6230_() {
            return Ingredient.f_43901_;
        }

        @Override
        public String m_6082_() {
            return "sa_combat:police_vest";
        }

        @Override
        public float m_6651_() {
            return 1.5F;
        }

        @Override
        public float m_6649_() {
            return 0.0F;
        }
    };

    /**
     * This is the highest of the three chest-only materials: 660 (528 plus two steps of 66), 8
     * from m_7366_, 10 from m_6646_ and 2.0F from m_6651_.
     */
    public static final ArmorMaterial UMBRELLA_VEST = new ArmorMaterial() {
        @Override
        public int m_266425_(ArmorItem.Type type) {
            return type == ArmorItem.Type.CHESTPLATE ? 660 : 0;
        }

        @Override
        public int m_7366_(ArmorItem.Type type) {
            return type == ArmorItem.Type.CHESTPLATE ? 8 : 0;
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

        @Override
        public String m_6082_() {
            return "sa_combat:umbrella_vest";
        }

        @Override
        public float m_6651_() {
            return 2.0F;
        }

        @Override
        public float m_6649_() {
            return 0.0F;
        }
    };

    /**
     * This is a full-set material, so each int method returns one value per piece; for m_266425_
     * that is 220, 320, 300 and 260 for HELMET, CHESTPLATE, LEGGINGS and BOOTS.
     */
    public static final ArmorMaterial RPD_POLICE_UNIFORM = new ArmorMaterial() {
        @Override
        public int m_266425_(ArmorItem.Type type) {
            return switch (type) {
                case HELMET -> 220;
                case CHESTPLATE -> 320;
                case LEGGINGS -> 300;
                case BOOTS -> 260;
                // The default is reached only by a Type constant outside the four cases, and it
                // throws instead of returning a value, so adding a Type means adding a case to
                // every switch in this class.
                default -> throw new IncompatibleClassChangeError();
            };
        }

        @Override
        public int m_7366_(ArmorItem.Type type) {
            return switch (type) {
                case HELMET -> 2;
                case CHESTPLATE -> 5;
                case LEGGINGS -> 4;
                case BOOTS -> 2;
                default -> throw new IncompatibleClassChangeError();
            };
        }

        @Override
        public int m_6646_() {
            return 8;
        }

        @Override
        public SoundEvent m_7344_() {
            return SoundEvents.f_11678_;
        }

        @Override
        public Ingredient m_6230_() {
            return Ingredient.f_43901_;
        }

        @Override
        public String m_6082_() {
            return "sa_combat:rpd_police_uniform";
        }

        @Override
        public float m_6651_() {
            return 0.5F;
        }

        @Override
        public float m_6649_() {
            return 0.0F;
        }
    };

    /**
     * It has the lowest full-set numbers here (150 to 220 from m_266425_), and it differs from the
     * others in its sound and its 0.0F from m_6651_.
     */
    public static final ArmorMaterial SCRAP_ARMOR = new ArmorMaterial() {
        @Override
        public int m_266425_(ArmorItem.Type type) {
            return switch (type) {
                case HELMET -> 150;
                case CHESTPLATE -> 220;
                case LEGGINGS -> 205;
                case BOOTS -> 180;
                default -> throw new IncompatibleClassChangeError();
            };
        }

        @Override
        public int m_7366_(ArmorItem.Type type) {
            return switch (type) {
                case HELMET -> 2;
                case CHESTPLATE -> 5;
                case LEGGINGS -> 4;
                case BOOTS -> 2;
                default -> throw new IncompatibleClassChangeError();
            };
        }

        @Override
        public int m_6646_() {
            return 8;
        }

        @Override
        public SoundEvent m_7344_() {
            // This is the only constant returning f_11677_; every other material returns f_11678_.
            return SoundEvents.f_11677_;
        }

        @Override
        public Ingredient m_6230_() {
            return Ingredient.f_43901_;
        }

        @Override
        public String m_6082_() {
            return "sa_combat:scrap_armor";
        }

        @Override
        public float m_6651_() {
            return 0.0F;
        }

        @Override
        public float m_6649_() {
            return 0.0F;
        }
    };

    /**
     * Its chestplate value of 528 from m_266425_ matches BLACK_TACTICAL_VEST, while m_6646_ (10)
     * and m_6651_ (2.0F) match UMBRELLA_VEST.
     */
    public static final ArmorMaterial UMBRELLA_CORP_UNIFORM = new ArmorMaterial() {
        @Override
        public int m_266425_(ArmorItem.Type type) {
            return switch (type) {
                case HELMET -> 363;
                case CHESTPLATE -> 528;
                case LEGGINGS -> 495;
                case BOOTS -> 429;
                default -> throw new IncompatibleClassChangeError();
            };
        }

        @Override
        public int m_7366_(ArmorItem.Type type) {
            return switch (type) {
                case HELMET -> 3;
                case CHESTPLATE -> 8;
                case LEGGINGS -> 6;
                case BOOTS -> 3;
                default -> throw new IncompatibleClassChangeError();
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

        @Override
        public String m_6082_() {
            return "sa_combat:umbrella_corp_uniform";
        }

        @Override
        public float m_6651_() {
            return 2.0F;
        }

        @Override
        public float m_6649_() {
            return 0.0F;
        }
    };

    /**
     * It returns the same values as UMBRELLA_CORP_UNIFORM from every method except m_6082_, so
     * tuning one leaves the other unchanged unless both are edited.
     */
    public static final ArmorMaterial FIREFIGHTER_SUIT = new ArmorMaterial() {
        @Override
        public int m_266425_(ArmorItem.Type type) {
            return switch (type) {
                case HELMET -> 363;
                case CHESTPLATE -> 528;
                case LEGGINGS -> 495;
                case BOOTS -> 429;
                default -> throw new IncompatibleClassChangeError();
            };
        }

        @Override
        public int m_7366_(ArmorItem.Type type) {
            return switch (type) {
                case HELMET -> 3;
                case CHESTPLATE -> 8;
                case LEGGINGS -> 6;
                case BOOTS -> 3;
                default -> throw new IncompatibleClassChangeError();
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

        @Override
        public String m_6082_() {
            return "sa_combat:firefighter_suit";
        }

        @Override
        public float m_6651_() {
            return 2.0F;
        }

        @Override
        public float m_6649_() {
            return 0.0F;
        }
    };
}
