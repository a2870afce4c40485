/*
 * Holds weapon stats as static constants, each built once when the class initializes by one chain
 * on WeaponDefinition.builder that starts from a tier. Every chain sets damage, speed and
 * durability, then may add a hit sound, abilities and a proc mode, a family, attachment slots with
 * the attachment ids allowed in them, ability slots and a rarity, and ends with build(). The five
 * shields go through one private helper so they share a single fixed layout. Fields initialize top
 * to bottom; if any builder call throws, class initialization fails with
 * ExceptionInInitializerError and every later use of the class fails too.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponFamily;
import com.talnetro.sa_combat.combat.system.AbilityInstance;
import com.talnetro.sa_combat.registry.ModSounds;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Tier;

public final class WeaponDefinitions {

    /**
     * The private constructor and the final class keep this a holder of constants: it is never
     * instantiated or subclassed.
     */
    private WeaponDefinitions() {
    }

    /**
     * The hit sound is passed as a method reference, so get() on ModSounds.BASEBALL_BAT_HIT runs
     * only when that supplier is invoked, not while this class initializes. Compared with
     * BASEBALL_BAT it keeps damage 5 but uses the REINFORCED tier, a slower speed (-2.6 against
     * -2.2) and electric level 2 instead of impact, with no family or slots.
     */
    public static final WeaponDefinition ELECTRIC_BASEBALL_BAT = WeaponDefinition
        .builder(ModTiers.REINFORCED)
        .damage(5)
        .speed(-2.6F)
        .durability(210)
        .hitSound(ModSounds.BASEBALL_BAT_HIT::get)
        .ability(AbilityInstance.electric(2))
        .build();

    /**
     * Two abilities are listed together with procMode RANDOM_ONE. Most single-ability entries
     * below never call procMode and so take whatever the builder uses by default.
     */
    public static final WeaponDefinition CROWBAR = WeaponDefinition.builder(ModTiers.REINFORCED)
        .damage(4)
        .speed(-2.8F)
        .durability(170)
        .procMode(WeaponProcMode.RANDOM_ONE)
        .ability(AbilityInstance.impact(1))
        .ability(AbilityInstance.concussion(1))
        .build();

    /**
     * No ability call at all; WOOD tier with damage 2 and durability 90, just above PLANK, which
     * has 2 damage and 70 durability.
     */
    public static final WeaponDefinition BROOM = WeaponDefinition.builder(ModTiers.WOOD)
        .damage(2)
        .speed(-2.2F)
        .durability(90)
        .hitSound(SoundEvents.f_12599_)
        .build();

    /**
     * Declares four slots, HEAD, WRAP, GRIP and CORE, and makes no allowedAttachments call. The
     * slots reach the builder in the order written here.
     */
    public static final WeaponDefinition BASEBALL_BAT = WeaponDefinition.builder(ModTiers.SCRAP)
        .damage(5)
        .speed(-2.2F)
        .durability(190)
        .hitSound(ModSounds.BASEBALL_BAT_HIT::get)
        .ability(AbilityInstance.impact(1))
        .family(WeaponFamily.BLUNT)
        .attachmentSlots(
            AttachmentSlot.HEAD,
            AttachmentSlot.WRAP,
            AttachmentSlot.GRIP,
            AttachmentSlot.CORE
        )
        .rarity(WeaponRarity.RARE)
        .build();

    /**
     * Ranged entries set abilitySlots(0). The allowed ids are plain strings the compiler cannot
     * check, so they have to match the attachment ids exactly as spelled where those are defined.
     * Its stats (damage 8, speed -2.8, durability 450) equal COMPOUND_BOW's, but each field has
     * its own builder chain, so editing one leaves the other unchanged.
     */
    public static final WeaponDefinition TACTICAL_CROSSBOW = WeaponDefinition
        .builder(ModTiers.REINFORCED)
        .damage(8)
        .speed(-2.8F)
        .durability(450)
        .hitSound(SoundEvents.f_11847_)
        .family(WeaponFamily.RANGED)
        .attachmentSlots(AttachmentSlot.SCOPE, AttachmentSlot.MECHANISM)
        .allowedAttachments("spyglass", "auto_mechanism")
        .abilitySlots(0)
        .rarity(WeaponRarity.RARE)
        .build();

    /**
     * A cheaper counterpart of TACTICAL_CROSSBOW: SCRAP tier, damage 6 against 8, speed -3.0
     * against -2.8, durability 230 against 450, one SCOPE slot and UNCOMMON rarity.
     */
    public static final WeaponDefinition IMPROVISED_CROSSBOW = WeaponDefinition
        .builder(ModTiers.SCRAP)
        .damage(6)
        .speed(-3.0F)
        .durability(230)
        .hitSound(SoundEvents.f_11847_)
        .family(WeaponFamily.RANGED)
        .attachmentSlots(AttachmentSlot.SCOPE)
        .allowedAttachments("sight")
        .abilitySlots(0)
        .rarity(WeaponRarity.UNCOMMON)
        .build();

    /**
     * Damage 1 is the lowest value here apart from the 0 that shield() passes. Three slots are
     * listed with three allowed ids.
     */
    public static final WeaponDefinition NAIL_GUN = WeaponDefinition.builder(ModTiers.REINFORCED)
        .damage(1)
        .speed(-2.6F)
        .durability(380)
        .hitSound(SoundEvents.f_11796_)
        .family(WeaponFamily.RANGED)
        .attachmentSlots(AttachmentSlot.STOCK, AttachmentSlot.SILENCER, AttachmentSlot.MAGAZINE)
        .allowedAttachments("stock", "silencer", "extended_mag")
        .abilitySlots(0)
        .rarity(WeaponRarity.RARE)
        .build();

    /**
     * Concussion level 2 with impact 1 under RANDOM_ONE; speed -3.2 ties STOP_SIGN as the most
     * negative speed given to any builder in this class.
     */
    public static final WeaponDefinition BARBELL = WeaponDefinition.builder(ModTiers.REINFORCED)
        .damage(8)
        .speed(-3.2F)
        .durability(380)
        .procMode(WeaponProcMode.RANDOM_ONE)
        .ability(AbilityInstance.impact(1))
        .ability(AbilityInstance.concussion(2))
        .build();

    /**
     * Same numbers as BASEBALL_BAT (5, -2.2, 190) but on the REINFORCED tier, with bleeding 1 and
     * no family, slots or rarity call.
     */
    public static final WeaponDefinition BARBED_BASEBALL_BAT = WeaponDefinition
        .builder(ModTiers.REINFORCED)
        .damage(5)
        .speed(-2.2F)
        .durability(190)
        .hitSound(ModSounds.BASEBALL_BAT_HIT::get)
        .ability(AbilityInstance.bleeding(1))
        .build();

    /**
     * Knife entries share bleeding 1 and fast speeds; this one is SCRAP tier with damage 4, speed
     * -1.8 and durability 190.
     */
    public static final WeaponDefinition KITCHEN_KNIFE = WeaponDefinition.builder(ModTiers.SCRAP)
        .damage(4)
        .speed(-1.8F)
        .durability(190)
        .ability(AbilityInstance.bleeding(1))
        .build();

    /**
     * Identical in every call to HUNTING_KNIFE (MILITARY, 5, -2.0, 800, bleeding 1); a change
     * meant for both has to be made in both chains.
     */
    public static final WeaponDefinition COMBAT_KNIFE = WeaponDefinition.builder(ModTiers.MILITARY)
        .damage(5)
        .speed(-2.0F)
        .durability(800)
        .ability(AbilityInstance.bleeding(1))
        .build();

    /**
     * Bleeding level 2 on damage 4, against level 1 on the knives with similar damage.
     */
    public static final WeaponDefinition CLEAVER = WeaponDefinition.builder(ModTiers.REINFORCED)
        .damage(4)
        .speed(-2.0F)
        .durability(230)
        .ability(AbilityInstance.bleeding(2))
        .build();

    /**
     * Same calls and values as SCRAP_KNIFE_SPEAR: SCRAP, 5, -2.6, 180, bleeding 1.
     */
    public static final WeaponDefinition KITCHEN_KNIFE_SPEAR = WeaponDefinition
        .builder(ModTiers.SCRAP)
        .damage(5)
        .speed(-2.6F)
        .durability(180)
        .ability(AbilityInstance.bleeding(1))
        .build();

    public static final WeaponDefinition WOODEN_SPEAR = WeaponDefinition.builder(ModTiers.WOOD)
        .damage(4)
        .speed(-2.6F)
        .durability(100)
        .hitSound(SoundEvents.f_12599_)
        .build();

    /**
     * IRON_MACHETE and ASHEN_MACHETE share speed -2.4; the LEGENDARY one adds 1 damage (7), almost
     * doubles durability (600 against 320) and raises bleeding from 2 to 3.
     */
    public static final WeaponDefinition IRON_MACHETE = WeaponDefinition.builder(ModTiers.REINFORCED)
        .damage(6)
        .speed(-2.4F)
        .durability(320)
        .ability(AbilityInstance.bleeding(2))
        .build();

    public static final WeaponDefinition ASHEN_MACHETE = WeaponDefinition.builder(ModTiers.LEGENDARY)
        .damage(7)
        .speed(-2.4F)
        .durability(600)
        .ability(AbilityInstance.bleeding(3))
        .build();

    public static final WeaponDefinition SCRAP_KNIFE = WeaponDefinition.builder(ModTiers.SCRAP)
        .damage(3)
        .speed(-1.8F)
        .durability(140)
        .ability(AbilityInstance.bleeding(1))
        .build();

    /**
     * Damage 13 ties SLEDGEHAMMER for the highest damage here, paired with speed -3.2.
     */
    public static final WeaponDefinition STOP_SIGN = WeaponDefinition.builder(ModTiers.REINFORCED)
        .damage(13)
        .speed(-3.2F)
        .durability(520)
        .ability(AbilityInstance.impact(2))
        .build();

    /**
     * Speed -1.6 on damage 3 with durability 120, the lowest durability among the SCRAP knives.
     */
    public static final WeaponDefinition SCREWDRIVE = WeaponDefinition.builder(ModTiers.SCRAP)
        .damage(3)
        .speed(-1.6F)
        .durability(120)
        .ability(AbilityInstance.bleeding(1))
        .build();

    /**
     * SAWBLADE_AXE, BRUTALIZER and IMPROVISED_GREAT_AXE share damage 8, speed -2.8, durability 250
     * and RANDOM_ONE over bleeding 2 and impact 1; only IMPROVISED_GREAT_AXE also sets the TOOL
     * family and noAttachments.
     */
    public static final WeaponDefinition SAWBLADE_AXE = WeaponDefinition.builder(ModTiers.REINFORCED)
        .damage(8)
        .speed(-2.8F)
        .durability(250)
        .procMode(WeaponProcMode.RANDOM_ONE)
        .ability(AbilityInstance.bleeding(2))
        .ability(AbilityInstance.impact(1))
        .build();

    /**
     * Two slots, HEAD and GRIP, with the ids "saw" and "grip_tape"; these strings are matched
     * exactly as written.
     */
    public static final WeaponDefinition PIPE_WRENCH = WeaponDefinition.builder(ModTiers.REINFORCED)
        .damage(5)
        .speed(-2.6F)
        .durability(300)
        .ability(AbilityInstance.concussion(1))
        .family(WeaponFamily.BLUNT)
        .attachmentSlots(
            AttachmentSlot.HEAD,
            AttachmentSlot.GRIP
        )
        .allowedAttachments("saw", "grip_tape")
        .build();

    /**
     * Three slots, HEAD, EDGE and GRIP, with three allowed ids; "knife" here and "knives" on
     * BOXING_GLOVES are distinct strings.
     */
    public static final WeaponDefinition PIPE = WeaponDefinition.builder(ModTiers.SCRAP)
        .damage(4)
        .speed(-2.2F)
        .durability(180)
        .ability(AbilityInstance.impact(1))
        .family(WeaponFamily.BLUNT)
        .attachmentSlots(
            AttachmentSlot.HEAD,
            AttachmentSlot.EDGE,
            AttachmentSlot.GRIP
        )
        .allowedAttachments("grip_tape", "knife", "saw")
        .build();

    public static final WeaponDefinition HAMMER = WeaponDefinition.builder(ModTiers.SCRAP)
        .damage(4)
        .speed(-2.4F)
        .durability(220)
        .ability(AbilityInstance.concussion(1))
        .build();

    /**
     * Durability 1300 on MILITARY; only KATANA goes higher in that tier.
     */
    public static final WeaponDefinition TACTICAL_TOMAHAWK = WeaponDefinition.builder(ModTiers.MILITARY)
        .damage(8)
        .speed(-2.2F)
        .durability(1300)
        .ability(AbilityInstance.bleeding(2))
        .build();

    public static final WeaponDefinition GOLF_STICK = WeaponDefinition.builder(ModTiers.SCRAP)
        .damage(4)
        .speed(-2.0F)
        .durability(140)
        .ability(AbilityInstance.impact(1))
        .build();

    /**
     * Durability 1500 is the highest on the MILITARY tier, with damage 8 at speed -1.8 and
     * bleeding 3.
     */
    public static final WeaponDefinition KATANA = WeaponDefinition.builder(ModTiers.MILITARY)
        .damage(8)
        .speed(-1.8F)
        .durability(1500)
        .ability(AbilityInstance.bleeding(3))
        .build();

    /**
     * Uses its own ModSounds supplier, resolved only when invoked, like the other ModSounds method
     * references.
     */
    public static final WeaponDefinition KEYTAR = WeaponDefinition.builder(ModTiers.SCRAP)
        .damage(5)
        .speed(-2.4F)
        .durability(200)
        .hitSound(ModSounds.KEYTAR_SMASH::get)
        .ability(AbilityInstance.concussion(1))
        .build();

    /**
     * Differs from BASEBALL_BAT in tier, damage 6 against 5, speed -2.1 against -2.2, durability
     * 320 against 190, two abilities under RANDOM_ONE, three slots instead of four, and an
     * explicit list of three allowed ids.
     */
    public static final WeaponDefinition ALUMINUM_BASEBALL_BAT = WeaponDefinition
        .builder(ModTiers.REINFORCED)
        .damage(6)
        .speed(-2.1F)
        .durability(320)
        .procMode(WeaponProcMode.RANDOM_ONE)
        .ability(AbilityInstance.impact(1))
        .ability(AbilityInstance.concussion(1))
        .family(WeaponFamily.BLUNT)
        .attachmentSlots(
            AttachmentSlot.HEAD,
            AttachmentSlot.WRAP,
            AttachmentSlot.GRIP
        )
        .allowedAttachments("grip_tape", "machetes_head", "spiked")
        .rarity(WeaponRarity.RARE)
        .build();

    /**
     * PLANK with nails: damage 4 against 2, durability 120 against 70, speed -2.2 against -1.8,
     * plus bleeding 1.
     */
    public static final WeaponDefinition NAILED_PLANK = WeaponDefinition.builder(ModTiers.WOOD)
        .damage(4)
        .speed(-2.2F)
        .durability(120)
        .hitSound(SoundEvents.f_12599_)
        .ability(AbilityInstance.bleeding(1))
        .build();

    public static final WeaponDefinition PLANK = WeaponDefinition.builder(ModTiers.WOOD)
        .damage(2)
        .speed(-1.8F)
        .durability(70)
        .hitSound(SoundEvents.f_12599_)
        .build();

    /**
     * Same tier and numbers as STUN_BATON (MILITARY, 5, -2.0, 500); STUN_BATON adds electric 1 and
     * uses RANDOM_ONE.
     */
    public static final WeaponDefinition POLICE_BATON = WeaponDefinition.builder(ModTiers.MILITARY)
        .damage(5)
        .speed(-2.0F)
        .durability(500)
        .ability(AbilityInstance.concussion(2))
        .build();

    public static final WeaponDefinition RAKE = WeaponDefinition.builder(ModTiers.WOOD)
        .damage(3)
        .speed(-2.6F)
        .durability(90)
        .ability(AbilityInstance.bleeding(1))
        .build();

    public static final WeaponDefinition ROLLING_PIN = WeaponDefinition.builder(ModTiers.WOOD)
        .damage(3)
        .speed(-2.0F)
        .durability(100)
        .hitSound(SoundEvents.f_12599_)
        .ability(AbilityInstance.impact(1))
        .build();

    /**
     * Bleeding 2 on a SCRAP bat with damage 5, speed -2.4 and durability 200.
     */
    public static final WeaponDefinition SAW_BASEBALL_BAT = WeaponDefinition.builder(ModTiers.SCRAP)
        .damage(5)
        .speed(-2.4F)
        .durability(200)
        .ability(AbilityInstance.bleeding(2))
        .build();

    /**
     * Lists two abilities without calling procMode, unlike CROWBAR or BARBELL, so it uses the
     * builder's default mode. Its calls and values match TETANUS_KING.
     */
    public static final WeaponDefinition SCRAP_HAMMER = WeaponDefinition.builder(ModTiers.SCRAP)
        .damage(8)
        .speed(-2.6F)
        .durability(500)
        .ability(AbilityInstance.concussion(2))
        .ability(AbilityInstance.bleeding(1))
        .build();

    /**
     * Durability 2500 is the highest in this class, paired with damage 13. A single GRENADE slot
     * is given with no allowedAttachments call.
     */
    public static final WeaponDefinition SLEDGEHAMMER = WeaponDefinition.builder(ModTiers.REINFORCED)
        .damage(13)
        .speed(-3.0F)
        .durability(2500)
        .ability(AbilityInstance.concussion(2))
        .ability(AbilityInstance.impact(2))
        .family(WeaponFamily.BLUNT)
        .attachmentSlots(AttachmentSlot.GRENADE)
        .rarity(WeaponRarity.RARE)
        .build();

    public static final WeaponDefinition ACOUSTIC_GUITAR = WeaponDefinition.builder(ModTiers.WOOD)
        .damage(4)
        .speed(-2.2F)
        .durability(120)
        .hitSound(ModSounds.ACOUSTIC_GUITAR_SWING::get)
        .ability(AbilityInstance.impact(1))
        .build();

    /**
     * Identical in every call to DOUBLE_FIRE_AXE_HAMMER: MILITARY, 8, -3.0, 1120, RANDOM_ONE over
     * bleeding 1 and impact 1, TOOL family, noAttachments, EPIC.
     */
    public static final WeaponDefinition FIRE_AXE = WeaponDefinition.builder(ModTiers.MILITARY)
        .damage(8)
        .speed(-3.0F)
        .durability(1120)
        .procMode(WeaponProcMode.RANDOM_ONE)
        .ability(AbilityInstance.bleeding(1))
        .ability(AbilityInstance.impact(1))
        .family(WeaponFamily.TOOL)
        .noAttachments()
        .rarity(WeaponRarity.EPIC)
        .build();

    public static final WeaponDefinition ELECTRIC_GUITAR = WeaponDefinition.builder(ModTiers.REINFORCED)
        .damage(5)
        .speed(-2.4F)
        .durability(250)
        .hitSound(ModSounds.ELECTRIC_GUITAR_SWING::get)
        .ability(AbilityInstance.electric(1))
        .build();

    /**
     * Durability 80 is the lowest among the bleeding weapons here.
     */
    public static final WeaponDefinition BROKEN_GLASS_BOTTLE = WeaponDefinition
        .builder(ModTiers.SCRAP)
        .damage(3)
        .speed(-1.8F)
        .durability(80)
        .ability(AbilityInstance.bleeding(1))
        .build();

    public static final WeaponDefinition SCRAP_KNIFE_SPEAR = WeaponDefinition.builder(ModTiers.SCRAP)
        .damage(5)
        .speed(-2.6F)
        .durability(180)
        .ability(AbilityInstance.bleeding(1))
        .build();

    public static final WeaponDefinition BROKEN_GLASS_SPEAR = WeaponDefinition.builder(ModTiers.SCRAP)
        .damage(5)
        .speed(-2.6F)
        .durability(140)
        .ability(AbilityInstance.bleeding(2))
        .build();

    public static final WeaponDefinition ICE_AXE = WeaponDefinition.builder(ModTiers.REINFORCED)
        .damage(6)
        .speed(-2.6F)
        .durability(300)
        .ability(AbilityInstance.concussion(1))
        .build();

    public static final WeaponDefinition KNUCKLE_PUNCH = WeaponDefinition.builder(ModTiers.SCRAP)
        .damage(4)
        .speed(-1.6F)
        .durability(180)
        .ability(AbilityInstance.impact(1))
        .build();

    /**
     * Speed -1.4 ties GAUNTLET as the least negative speed set directly on a builder. A single
     * EDGE slot has "knives" as its allowed id; BOXING_GLOVES_WITH_KNIVES is a separate definition
     * with its own stats.
     */
    public static final WeaponDefinition BOXING_GLOVES = WeaponDefinition.builder(ModTiers.SCRAP)
        .damage(3)
        .speed(-1.4F)
        .durability(160)
        .ability(AbilityInstance.concussion(1))
        .family(WeaponFamily.BLUNT)
        .attachmentSlots(AttachmentSlot.EDGE)
        .allowedAttachments("knives")
        .build();

    public static final WeaponDefinition BOXING_GLOVES_WITH_KNIVES = WeaponDefinition
        .builder(ModTiers.REINFORCED)
        .damage(5)
        .speed(-1.6F)
        .durability(240)
        .ability(AbilityInstance.bleeding(2))
        .build();

    /**
     * The shield constants call shield(), a static method that reads no field of this class, so
     * calling it from these initializers works even though it is declared further down.
     */
    public static final WeaponDefinition SCRAP_SHIELD = shield(
        ModTiers.SCRAP,
        3,
        -3.0F,
        320,
        WeaponRarity.UNCOMMON
    );

    public static final WeaponDefinition TRASH_LID_SHIELD = shield(
        ModTiers.SCRAP,
        2,
        -2.8F,
        180,
        WeaponRarity.COMMON
    );

    public static final WeaponDefinition POLICE_SHIELD = shield(
        ModTiers.REINFORCED,
        3,
        -2.9F,
        520,
        WeaponRarity.RARE
    );

    public static final WeaponDefinition STOP_SIGN_SHIELD = shield(
        ModTiers.REINFORCED,
        4,
        -3.1F,
        440,
        WeaponRarity.UNCOMMON
    );

    /**
     * Durability 700 is the highest of the five shields, which range down to 180 on
     * TRASH_LID_SHIELD.
     */
    public static final WeaponDefinition MANHOLE_SHIELD = shield(
        ModTiers.REINFORCED,
        5,
        -3.4F,
        700,
        WeaponRarity.RARE
    );

    public static final WeaponDefinition STUN_BATON = WeaponDefinition.builder(ModTiers.MILITARY)
        .damage(5)
        .speed(-2.0F)
        .durability(500)
        .procMode(WeaponProcMode.RANDOM_ONE)
        .ability(AbilityInstance.electric(1))
        .ability(AbilityInstance.concussion(1))
        .build();

    /**
     * Uses unique() and noAttachments with LEGENDARY rarity, and RANDOM_ONE over bleeding 3 and
     * concussion 1.
     */
    public static final WeaponDefinition CHAINSAW_SWORD = WeaponDefinition.builder(ModTiers.LEGENDARY)
        .damage(10)
        .speed(-2.4F)
        .durability(1800)
        .procMode(WeaponProcMode.RANDOM_ONE)
        .ability(AbilityInstance.bleeding(3))
        .ability(AbilityInstance.concussion(1))
        .unique()
        .noAttachments()
        .rarity(WeaponRarity.LEGENDARY)
        .build();

    /**
     * Has no ability call and sets noAbilityTooltip; damage 10 and durability 1800 match
     * CHAINSAW_SWORD, but speed is -3.0 against -2.4.
     */
    public static final WeaponDefinition CHAINSAW = WeaponDefinition.builder(ModTiers.LEGENDARY)
        .damage(10)
        .speed(-3.0F)
        .durability(1800)
        .noAbilityTooltip()
        .noAttachments()
        .rarity(WeaponRarity.LEGENDARY)
        .build();

    /**
     * The only definition with WeaponRarity.UNIQUE, which shares level 5 with LEGENDARY.
     */
    public static final WeaponDefinition LUCILLE = WeaponDefinition.builder(ModTiers.LEGENDARY)
        .damage(9)
        .speed(-2.8F)
        .durability(1700)
        .procMode(WeaponProcMode.RANDOM_ONE)
        .ability(AbilityInstance.bleeding(3))
        .ability(AbilityInstance.impact(2))
        .unique()
        .noAttachments()
        .rarity(WeaponRarity.UNIQUE)
        .build();

    public static final WeaponDefinition GAUNTLET = WeaponDefinition.builder(ModTiers.LEGENDARY)
        .damage(7)
        .speed(-1.4F)
        .durability(1800)
        .procMode(WeaponProcMode.RANDOM_ONE)
        .ability(AbilityInstance.impact(2))
        .ability(AbilityInstance.concussion(1))
        .unique()
        .noAttachments()
        .rarity(WeaponRarity.LEGENDARY)
        .build();

    public static final WeaponDefinition SCRAP_NAIL_PUNCH = WeaponDefinition.builder(ModTiers.SCRAP)
        .damage(4)
        .speed(-1.6F)
        .durability(180)
        .procMode(WeaponProcMode.RANDOM_ONE)
        .ability(AbilityInstance.bleeding(1))
        .ability(AbilityInstance.impact(1))
        .build();

    /**
     * Same stats as TACTICAL_CROSSBOW but with noAttachments in place of SCOPE and MECHANISM
     * slots.
     */
    public static final WeaponDefinition COMPOUND_BOW = WeaponDefinition
        .builder(ModTiers.REINFORCED)
        .damage(8)
        .speed(-2.8F)
        .durability(450)
        .hitSound(SoundEvents.f_11847_)
        .family(WeaponFamily.RANGED)
        .noAttachments()
        .abilitySlots(0)
        .rarity(WeaponRarity.RARE)
        .build();

    public static final WeaponDefinition HUNTING_KNIFE = WeaponDefinition.builder(ModTiers.MILITARY)
        .damage(5)
        .speed(-2.0F)
        .durability(800)
        .ability(AbilityInstance.bleeding(1))
        .build();

    public static final WeaponDefinition BRUTALIZER = WeaponDefinition.builder(ModTiers.REINFORCED)
        .damage(8)
        .speed(-2.8F)
        .durability(250)
        .procMode(WeaponProcMode.RANDOM_ONE)
        .ability(AbilityInstance.bleeding(2))
        .ability(AbilityInstance.impact(1))
        .build();

    public static final WeaponDefinition TETANUS_KING = WeaponDefinition.builder(ModTiers.SCRAP)
        .damage(8)
        .speed(-2.6F)
        .durability(500)
        .ability(AbilityInstance.concussion(2))
        .ability(AbilityInstance.bleeding(1))
        .build();

    /**
     * Has the same combat numbers as SAWBLADE_AXE and BRUTALIZER, and adds the TOOL family and
     * noAttachments.
     */
    public static final WeaponDefinition IMPROVISED_GREAT_AXE = WeaponDefinition.builder(ModTiers.REINFORCED)
        .damage(8)
        .speed(-2.8F)
        .durability(250)
        .procMode(WeaponProcMode.RANDOM_ONE)
        .ability(AbilityInstance.bleeding(2))
        .ability(AbilityInstance.impact(1))
        .family(WeaponFamily.TOOL)
        .noAttachments()
        .build();

    public static final WeaponDefinition DOUBLE_FIRE_AXE_HAMMER = WeaponDefinition.builder(ModTiers.MILITARY)
        .damage(8)
        .speed(-3.0F)
        .durability(1120)
        .procMode(WeaponProcMode.RANDOM_ONE)
        .ability(AbilityInstance.bleeding(1))
        .ability(AbilityInstance.impact(1))
        .family(WeaponFamily.TOOL)
        .noAttachments()
        .rarity(WeaponRarity.EPIC)
        .build();

    /**
     * Builds every shield with one fixed layout: BLUNT family, no upgrade or ability slots,
     * limitedAttributeUpgrades and a single WRAP slot with "spiked" as its allowed id. Tier,
     * durability and rarity come from the caller; for example, MANHOLE_SHIELD passes REINFORCED,
     * 700 and RARE.
     */
    private static WeaponDefinition shield(
        Tier tier,
        int damage,
        float speed,
        int durability,
        WeaponRarity rarity
    ) {
        return WeaponDefinition.builder(tier)
            .damage(0)
            .speed(0.0F)
            .durability(durability)
            .family(WeaponFamily.BLUNT)
            .upgradeSlots(0)
            .abilitySlots(0)
            .limitedAttributeUpgrades()
            .attachmentSlots(AttachmentSlot.WRAP)
            .allowedAttachments("spiked")
            .rarity(rarity)
            .build();
    }
}
