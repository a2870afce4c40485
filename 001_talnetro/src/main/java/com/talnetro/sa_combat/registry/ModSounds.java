/*
 * Declares the mod's sound events in a Forge deferred register under the "sa_combat" namespace, so
 * each SoundEvent is built when Forge's sound-event registry fires rather than when the class
 * loads. Each public field holds a RegistryObject handle. The registry name of each handle is the
 * same string as the path of the ResourceLocation given to SoundEvent.m_262824_, whether the pair
 * is written inline or built by registerVariable. Mod setup has to call register with the mod
 * event bus; until that bus delivers the registry event, no handle holds a SoundEvent.
 */
package com.talnetro.sa_combat.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Only static members; other code plays a sound through a field's get(), which works only after
 * registration has run.
 */
public class ModSounds {
    /**
     * Must stay declared above every RegistryObject field: static initializers run in textual
     * order, and a field placed earlier would call register on a still-null SOUNDS and throw
     * during class initialization.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "sa_combat");

    /**
     * The supplier is stored, not run; SoundEvent.m_262824_ is called only when the deferred
     * register fills the registry. The registry name "electric_proc" and the path in the
     * ResourceLocation are typed twice and must match, or the registry key and the sound's
     * location will differ.
     */
    public static final RegistryObject<SoundEvent> ELECTRIC_PROC = SOUNDS.register("electric_proc",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "electric_proc")));

    /**
     * Names passed to SOUNDS.register must be unique within this register; Forge's
     * DeferredRegister rejects a second registration of the same name with an exception while this
     * class initializes, which takes down every handle in it.
     */
    public static final RegistryObject<SoundEvent> ACOUSTIC_GUITAR_SMASH = SOUNDS.register("acoustic_guitar_smash",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "acoustic_guitar_smash")));
    public static final RegistryObject<SoundEvent> ACOUSTIC_GUITAR_SWING = SOUNDS.register("acoustic_guitar_swing",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "acoustic_guitar_swing")));
    public static final RegistryObject<SoundEvent> ELECTRIC_GUITAR_SMASH = SOUNDS.register("electric_guitar_smash",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "electric_guitar_smash")));
    public static final RegistryObject<SoundEvent> ELECTRIC_GUITAR_SWING = SOUNDS.register("electric_guitar_swing",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "electric_guitar_swing")));
    public static final RegistryObject<SoundEvent> KEYTAR_SMASH = SOUNDS.register("keytar_smash",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "keytar_smash")));

    /**
     * The four chainsaw entries are independent registrations; nothing here ties cut, idle, swing
     * and discharged together, so any sequencing between them is up to the callers that play them.
     */
    public static final RegistryObject<SoundEvent> CHAINSAW_CUT = SOUNDS.register("chainsaw_cut",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "chainsaw_cut")));
    public static final RegistryObject<SoundEvent> CHAINSAW_DISCHARGED = SOUNDS.register("chainsaw_discharged",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "chainsaw_discharged")));
    public static final RegistryObject<SoundEvent> CHAINSAW_IDLE = SOUNDS.register("chainsaw_idle",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "chainsaw_idle")));
    public static final RegistryObject<SoundEvent> CHAINSAW_SWING = SOUNDS.register("chainsaw_swing",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "chainsaw_swing")));
    public static final RegistryObject<SoundEvent> BASEBALL_BAT_HIT = SOUNDS.register("baseball_bat_hit",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "baseball_bat_hit")));
    /**
     * Built through registerVariable, so the id appears once and the registry name and location
     * path cannot drift apart; for "cleaver_damage_hit" both the key and the location become
     * sa_combat:cleaver_damage_hit.
     */
    public static final RegistryObject<SoundEvent> CLEAVER_DAMAGE_HIT = registerVariable("cleaver_damage_hit");
    public static final RegistryObject<SoundEvent> KNIFE_DAMAGE_HIT = registerVariable("knife_damage_hit");
    public static final RegistryObject<SoundEvent> MACHETE_DAMAGE_HIT = registerVariable("machete_damage_hit");
    public static final RegistryObject<SoundEvent> METAL_DAMAGE_HIT = registerVariable("metal_damage_hit");
    public static final RegistryObject<SoundEvent> WOOD_DAMAGE_HIT = registerVariable("wood_damage_hit");
    /**
     * Back to the inline form, which yields the same kind of handle as registerVariable; the only
     * difference is that "impact_attack" is written twice and both copies must be edited together.
     */
    public static final RegistryObject<SoundEvent> IMPACT_ATTACK = SOUNDS.register("impact_attack",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "impact_attack")));

    /**
     * Arsenal table sounds follow the same pattern; the registry entry alone does not make a sound
     * audible, since the sound event still needs matching client sound definitions under the same
     * namespace and path.
     */
    public static final RegistryObject<SoundEvent> ARSENAL_TABLE_OPEN = SOUNDS.register("arsenal_table_open",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "arsenal_table_open")));
    public static final RegistryObject<SoundEvent> ARSENAL_TABLE_CLOSE = SOUNDS.register("arsenal_table_close",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "arsenal_table_close")));
    public static final RegistryObject<SoundEvent> ARSENAL_TABLE_CRAFT = SOUNDS.register("arsenal_table_craft",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "arsenal_table_craft")));
    public static final RegistryObject<SoundEvent> ARSENAL_TABLE_CRAFT_HOLD = SOUNDS.register("arsenal_table_craft_hold",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "arsenal_table_craft_hold")));

    /**
     * Merchant sounds are registered here in one group, but registration order inside the register
     * carries no meaning for callers; each handle is looked up through its own field.
     */
    public static final RegistryObject<SoundEvent> MERCHANT_WELCOME = SOUNDS.register("merchant_welcome",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "merchant_welcome")));
    public static final RegistryObject<SoundEvent> MERCHANT_BYE = SOUNDS.register("merchant_bye",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "merchant_bye")));
    public static final RegistryObject<SoundEvent> MERCHANT_BTN_HOVER = SOUNDS.register("merchant_btn_hover",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "merchant_btn_hover")));
    public static final RegistryObject<SoundEvent> MERCHANT_BTN_CLICK = SOUNDS.register("merchant_btn_click",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "merchant_btn_click")));
    /**
     * Kept as a separate event from MERCHANT_BTN_CLICK, so the two can be given different sound
     * definitions even though they share a prefix.
     */
    public static final RegistryObject<SoundEvent> MERCHANT_BTN_CLICK_UND = SOUNDS.register("merchant_btn_click_und",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "merchant_btn_click_und")));
    public static final RegistryObject<SoundEvent> MERCHANT_BUY_OPEN = SOUNDS.register("merchant_buy_open",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "merchant_buy_open")));
    public static final RegistryObject<SoundEvent> MERCHANT_SELL_OPEN = SOUNDS.register("merchant_sell_open",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "merchant_sell_open")));
    public static final RegistryObject<SoundEvent> MERCHANT_TRADE = SOUNDS.register("merchant_trade",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "merchant_trade")));
    public static final RegistryObject<SoundEvent> MERCHANT_TRADE_CONFIRM = SOUNDS.register("merchant_trade_confirm",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "merchant_trade_confirm")));
    public static final RegistryObject<SoundEvent> MERCHANT_NO_CASH = SOUNDS.register("merchant_no_cash",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "merchant_no_cash")));
    public static final RegistryObject<SoundEvent> MERCHANT_ESCAPE = SOUNDS.register("merchant_escape",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "merchant_escape")));
    public static final RegistryObject<SoundEvent> MERCHANT_VANISH = SOUNDS.register("merchant_vanish",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "merchant_vanish")));
    /**
     * Same namespace and pattern as the merchant group above; the id "gold_pickup" gives the key
     * sa_combat:gold_pickup.
     */
    public static final RegistryObject<SoundEvent> GOLD_PICKUP = SOUNDS.register("gold_pickup",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "gold_pickup")));

    /**
     * Grenade, landmine and projectile-weapon sounds start here; each is a separate event that
     * callers must pick and play themselves.
     */
    public static final RegistryObject<SoundEvent> GRENADE_PIN = SOUNDS.register("grenade_pin",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "grenade_pin")));
    public static final RegistryObject<SoundEvent> GRENADE_THROW = SOUNDS.register("grenade_throw",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "grenade_throw")));
    public static final RegistryObject<SoundEvent> GRENADE_EXPLOSION = SOUNDS.register("grenade_explosion",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "grenade_explosion")));
    public static final RegistryObject<SoundEvent> LANDMINE = SOUNDS.register("landmine",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "landmine")));
    public static final RegistryObject<SoundEvent> NAIL_GUN_SHOOT = SOUNDS.register("nail_gun_shoot",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "nail_gun_shoot")));
    public static final RegistryObject<SoundEvent> NAIL_GUN_DRAW = SOUNDS.register("nail_gun_draw",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "nail_gun_draw")));
    public static final RegistryObject<SoundEvent> NAIL_GUN_RELOAD = SOUNDS.register("nail_gun_reload",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "nail_gun_reload")));
    /**
     * The numbered reload entries are four distinct events with keys sa_combat:nail_gun_reload1
     * through sa_combat:nail_gun_reload4, registered alongside the plain nail_gun_reload; no code
     * here selects among them, so adding a fifth means adding another field.
     */
    public static final RegistryObject<SoundEvent> NAIL_GUN_RELOAD1 = SOUNDS.register("nail_gun_reload1",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "nail_gun_reload1")));
    public static final RegistryObject<SoundEvent> NAIL_GUN_RELOAD2 = SOUNDS.register("nail_gun_reload2",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "nail_gun_reload2")));
    public static final RegistryObject<SoundEvent> NAIL_GUN_RELOAD3 = SOUNDS.register("nail_gun_reload3",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "nail_gun_reload3")));
    public static final RegistryObject<SoundEvent> NAIL_GUN_RELOAD4 = SOUNDS.register("nail_gun_reload4",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "nail_gun_reload4")));
    public static final RegistryObject<SoundEvent> NAIL_DART_HIT = SOUNDS.register("nail_dart_hit",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "nail_dart_hit")));
    /**
     * Registered without a weapon prefix, so any projectile code can play this handle rather than
     * one tied to a single weapon.
     */
    public static final RegistryObject<SoundEvent> PROJECTILE_HITMARK = SOUNDS.register("projectile_hitmark",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "projectile_hitmark")));
    public static final RegistryObject<SoundEvent> COMPOUND_BOW_AIM = SOUNDS.register("compound_bow_aim",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "compound_bow_aim")));
    public static final RegistryObject<SoundEvent> COMPOUND_BOW_DRAW = SOUNDS.register("compound_bow_draw",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "compound_bow_draw")));
    public static final RegistryObject<SoundEvent> COMPOUND_BOW_PLACE_ARROW = SOUNDS.register("compound_bow_place_arrow",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "compound_bow_place_arrow")));
    public static final RegistryObject<SoundEvent> COMPOUND_BOW_PULL = SOUNDS.register("compound_bow_pull",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "compound_bow_pull")));
    public static final RegistryObject<SoundEvent> COMPOUND_BOW_CHARGE = SOUNDS.register("compound_bow_charge",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "compound_bow_charge")));
    public static final RegistryObject<SoundEvent> COMPOUND_BOW_SHOOT = SOUNDS.register("compound_bow_shoot",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "compound_bow_shoot")));
    /**
     * Only ARMOR_PLATES_USE1 exists among the use steps; a caller referring to a numbered sibling
     * would need a new field registered here before it compiles.
     */
    public static final RegistryObject<SoundEvent> ARMOR_PLATES_INITIAL = SOUNDS.register("armor_plates_initial",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "armor_plates_initial")));
    public static final RegistryObject<SoundEvent> ARMOR_PLATES_USE1 = SOUNDS.register("armor_plates_use1",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "armor_plates_use1")));
    public static final RegistryObject<SoundEvent> ARMOR_PLATES_END = SOUNDS.register("armor_plates_end",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "armor_plates_end")));

    /**
     * Can be called from the field initializers above because it only reads SOUNDS, which is
     * already set by then. The lambda captures id, so the string passed in is reused as both the
     * registry name and the ResourceLocation path; an id that is not a valid resource path makes
     * the ResourceLocation constructor throw, and only when the supplier finally runs.
     */
    private static RegistryObject<SoundEvent> registerVariable(String id) {
        return SOUNDS.register(id, () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", id)));
    }

    /**
     * Attaches the deferred register to the given bus so its suppliers run when the sound-event
     * registry fires. It should be called once with the mod event bus during mod construction; a
     * call that comes after registration has started or a second call is refused by Forge's
     * DeferredRegister, and without any call every handle above stays empty.
     */
    public static void register(IEventBus eventBus) {
        SOUNDS.register(eventBus);
    }
}
