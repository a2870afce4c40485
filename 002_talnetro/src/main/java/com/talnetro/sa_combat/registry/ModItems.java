/*
 * Declares every item of the sa_combat namespace through one Forge DeferredRegister and exposes
 * each as a RegistryObject field, and also collects the weapons and shields into a read-only list.
 * Each field initializer only queues a name and a supplier. The supplier, and so the item's
 * constructor, runs later, when Forge fires the item registry event on the bus passed to register.
 * Weapon fields go through small helpers that pick the Item subclass for a WeaponDefinitions
 * constant and append the result to the shared weapon list, so that list keeps field declaration
 * order. Static initializers run top to bottom, so the register and list fields must stay above
 * every field that uses them.
 */
package com.talnetro.sa_combat.registry;

import com.talnetro.sa_combat.combat.weapon.BaseMeleeWeapon;
import com.talnetro.sa_combat.combat.weapon.ChainsawItem;
import com.talnetro.sa_combat.combat.weapon.ChainsawSwordItem;
import com.talnetro.sa_combat.combat.weapon.MeleeToolWeaponItem;
import com.talnetro.sa_combat.combat.weapon.NailGunItem;
import com.talnetro.sa_combat.combat.weapon.SAShieldItem;
import com.talnetro.sa_combat.combat.weapon.SAWeaponItem;
import com.talnetro.sa_combat.combat.weapon.TacticalCrossbowItem;
import com.talnetro.sa_combat.combat.weapon.TacticalTomahawkItem;
import com.talnetro.sa_combat.combat.weapon.WeaponDefinition;
import com.talnetro.sa_combat.combat.weapon.WeaponDefinitions;
import com.talnetro.sa_combat.item.ArmorPlateItem;
import com.talnetro.sa_combat.item.BlueprintItem;
import com.talnetro.sa_combat.item.CurrencyWalletItem;
import com.talnetro.sa_combat.item.FirefighterSuitItem;
import com.talnetro.sa_combat.item.ImprovisedBoltItem;
import com.talnetro.sa_combat.item.MolotovItem;
import com.talnetro.sa_combat.item.RemoteDetonatorItem;
import com.talnetro.sa_combat.item.RepairKitItem;
import com.talnetro.sa_combat.item.RpdPoliceUniformItem;
import com.talnetro.sa_combat.item.ScrapArmorItem;
import com.talnetro.sa_combat.item.SpecialGrenadeItem;
import com.talnetro.sa_combat.item.TacticalBoltItem;
import com.talnetro.sa_combat.item.TacticalVestItem;
import com.talnetro.sa_combat.item.UmbrellaCorpUniformItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state and is never instantiated. All fields are filled during class
 * initialization, which the first access to any member, such as the register call, triggers.
 */
public class ModItems {

    /**
     * Every ITEMS.register call below adds a name under the sa_combat namespace. DeferredRegister
     * rejects a repeated name, so each string passed here or to a helper must be unique across the
     * whole class.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "sa_combat");

    /**
     * Backing list that the weapon helpers append to while the class initializes. It is declared
     * before any weapon field because static fields initialize in textual order. A helper that ran
     * against a still-null list would throw a NullPointerException and abort class loading.
     */
    private static final List<RegistryObject<Item>> WEAPON_ENTRIES = new ArrayList<>();
    /**
     * A read-only view over the backing list rather than a copy, so it reflects every later add.
     * Callers get the weapon RegistryObjects in declaration order, from BASEBALL_BAT through
     * SCRAP_HAMMER, and any add or remove throws. Items registered directly through ITEMS, such as
     * blueprints, grenades and armor, are not in it.
     */
    public static final List<RegistryObject<Item>> WEAPONS = Collections.unmodifiableList(WEAPON_ENTRIES);

    // Blueprints
    public static final RegistryObject<Item> BLUEPRINT = ITEMS.register("blueprint",
            () -> new BlueprintItem(new Item.Properties().m_41487_(16)));
    
    /**
     * Unlike the plain BLUEPRINT above, these blueprints pass two locations and a tier string. The
     * first location, sa_combat:lucille, is the same id the LUCILLE weapon gets below, so renaming
     * that weapon's registry name means updating this location too. The second location places the
     * same name under arsenal_table/. The tier is a plain string that the compiler does not check.
     */
    public static final RegistryObject<Item> LUCILLE_BLUEPRINT = ITEMS.register("lucille_blueprint",
            () -> new BlueprintItem(
                    new Item.Properties().m_41487_(1),
                    new ResourceLocation("sa_combat", "lucille"),
                    new ResourceLocation("sa_combat", "arsenal_table/lucille"),
                    "unique"
            ));
    
    /**
     * Same shape as the lucille blueprint, but it points at the gauntlet weapon id and uses the
     * tier string legendary. Its m_41487_ value is 1, where the plain blueprint passes 16.
     */
    public static final RegistryObject<Item> GAUNTLET_BLUEPRINT = ITEMS.register("gauntlet_blueprint",
            () -> new BlueprintItem(
                    new Item.Properties().m_41487_(1),
                    new ResourceLocation("sa_combat", "gauntlet"),
                    new ResourceLocation("sa_combat", "arsenal_table/gauntlet"),
                    "legendary"
            ));
    
    /**
     * Third targeted blueprint. Its first location must match the chainsaw_sword name passed to
     * registerChainsawSword further down.
     */
    public static final RegistryObject<Item> CHAINSAW_SWORD_BLUEPRINT = ITEMS.register("chainsaw_sword_blueprint",
            () -> new BlueprintItem(
                    new Item.Properties().m_41487_(1),
                    new ResourceLocation("sa_combat", "chainsaw_sword"),
                    new ResourceLocation("sa_combat", "arsenal_table/chainsaw_sword"),
                    "legendary"
            ));

    /**
     * ModEntities.MERCHANT is passed as a supplier without calling get, so the entity type is
     * resolved only when the egg needs it, not while items are built. The two hex values are the
     * egg's two colors, in the order the ForgeSpawnEggItem constructor takes them.
     */
    public static final RegistryObject<Item> MERCHANT_SPAWN_EGG = ITEMS.register("merchant_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.MERCHANT, 0x2C2424, 0x32D8FF, new Item.Properties()));

    // Materials & Crafting Components
    public static final RegistryObject<Item> WEAPON_PARTS = ITEMS.register("weapon_parts",
            () -> new Item(new Item.Properties()));
    
    /**
     * The three repair kits use one class and differ only in three numbers: 8, 1, 0.2f for tier I;
     * 10, 2, 0.35f for tier II; and 12, 3, 0.5f for tier III. Each tier raises all three values,
     * and RepairKitItem decides what they mean.
     */
    public static final RegistryObject<Item> REPAIR_KIT_I = ITEMS.register("repair_kit_i",
            () -> new RepairKitItem(new Item.Properties().m_41503_(8), 1, 0.2f));
            
    public static final RegistryObject<Item> REPAIR_KIT_II = ITEMS.register("repair_kit_ii",
            () -> new RepairKitItem(new Item.Properties().m_41503_(10), 2, 0.35f));
            
    public static final RegistryObject<Item> REPAIR_KIT_III = ITEMS.register("repair_kit_iii",
            () -> new RepairKitItem(new Item.Properties().m_41503_(12), 3, 0.5f));

    /**
     * Both bolt items are registered directly rather than through a helper, so neither appears in
     * WEAPONS, even though the crossbows below are there.
     */
    public static final RegistryObject<Item> TACTICAL_BOLT = ITEMS.register("tactical_bolt",
            () -> new TacticalBoltItem(new Item.Properties()));
            
    public static final RegistryObject<Item> IMPROVISED_BOLT = ITEMS.register("improvised_bolt",
            () -> new ImprovisedBoltItem(new Item.Properties()));

    // Grenades
    public static final RegistryObject<Item> FRAG_GRENADE = ITEMS.register("frag_grenade",
            () -> new SpecialGrenadeItem(SpecialGrenadeItem.GrenadeType.FRAG, new Item.Properties().m_41487_(16)));
    /**
     * The three grenades share SpecialGrenadeItem and identical properties. Only the GrenadeType
     * constant tells them apart.
     */
    public static final RegistryObject<Item> INCENDIARY_GRENADE = ITEMS.register("incendiary_grenade",
            () -> new SpecialGrenadeItem(SpecialGrenadeItem.GrenadeType.INCENDIARY, new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> SMOKE_GRENADE = ITEMS.register("smoke_grenade",
            () -> new SpecialGrenadeItem(SpecialGrenadeItem.GrenadeType.SMOKE, new Item.Properties().m_41487_(16)));

    // Explosives & Utility
    public static final RegistryObject<Item> MOLOTOV = ITEMS.register("molotov",
            () -> new MolotovItem(new Item.Properties().m_41487_(16)));

    /**
     * Registered with default properties and no WEAPONS entry, like the wallet below.
     */
    public static final RegistryObject<Item> REMOTE_DETONATOR = ITEMS.register("remote_detonator",
            () -> new RemoteDetonatorItem(new Item.Properties()));

    public static final RegistryObject<Item> CURRENCY_WALLET = ITEMS.register("currency_wallet",
            () -> new CurrencyWalletItem(new Item.Properties()));

    // Armor Plates
    public static final RegistryObject<Item> ARMOR_PLATE_I = ITEMS.register("armor_plate_i",
            () -> new ArmorPlateItem(new Item.Properties(), 1, 50));
    public static final RegistryObject<Item> ARMOR_PLATE_II = ITEMS.register("armor_plate_ii",
            () -> new ArmorPlateItem(new Item.Properties(), 2, 90));
    public static final RegistryObject<Item> ARMOR_PLATE_III = ITEMS.register("armor_plate_iii",
            () -> new ArmorPlateItem(new Item.Properties(), 3, 140));

    // Tactical Vests
    public static final RegistryObject<Item> BLACK_TACTICAL_VEST = ITEMS.register("black_tactical_vest",
            () -> new TacticalVestItem(new Item.Properties()));
    /**
     * The police and umbrella vests come from static factories on TacticalVestItem instead of its
     * constructor. Their differences from the black vest therefore live in those factories, not in
     * the Properties passed here.
     */
    public static final RegistryObject<Item> POLICE_VEST = ITEMS.register("police_vest",
            () -> TacticalVestItem.policeVest(new Item.Properties()));
    public static final RegistryObject<Item> UMBRELLA_VEST = ITEMS.register("umbrella_vest",
            () -> TacticalVestItem.umbrellaVest(new Item.Properties()));

    // RPD Police Gear
    public static final RegistryObject<Item> RPD_POLICE_HAT = ITEMS.register("rpd_police_hat",
            () -> new RpdPoliceUniformItem(ArmorItem.Type.HELMET, new Item.Properties()));
    /**
     * Each wearable set registers four items from one class, one per ArmorItem.Type slot. Within
     * every set the names follow the order HELMET, CHESTPLATE, LEGGINGS, BOOTS.
     */
    public static final RegistryObject<Item> RPD_POLICE_UNIFORM = ITEMS.register("rpd_police_uniform",
            () -> new RpdPoliceUniformItem(ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final RegistryObject<Item> RPD_POLICE_PANTS = ITEMS.register("rpd_police_pants",
            () -> new RpdPoliceUniformItem(ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final RegistryObject<Item> RPD_POLICE_BOOTS = ITEMS.register("rpd_police_boots",
            () -> new RpdPoliceUniformItem(ArmorItem.Type.BOOTS, new Item.Properties()));

    // Umbrella Corp Gear
    public static final RegistryObject<Item> UMBRELLA_CORP_HELMET = ITEMS.register("umbrella_corp_helmet",
            () -> new UmbrellaCorpUniformItem(ArmorItem.Type.HELMET, new Item.Properties()));
    public static final RegistryObject<Item> UMBRELLA_CORP_UNIFORM = ITEMS.register("umbrella_corp_uniform",
            () -> new UmbrellaCorpUniformItem(ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final RegistryObject<Item> UMBRELLA_CORP_PANTS = ITEMS.register("umbrella_corp_pants",
            () -> new UmbrellaCorpUniformItem(ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final RegistryObject<Item> UMBRELLA_CORP_BOOTS = ITEMS.register("umbrella_corp_boots",
            () -> new UmbrellaCorpUniformItem(ArmorItem.Type.BOOTS, new Item.Properties()));

    // Scrap Armor
    public static final RegistryObject<Item> SCRAP_HELMET = ITEMS.register("scrap_helmet",
            () -> new ScrapArmorItem(ArmorItem.Type.HELMET, new Item.Properties()));
    public static final RegistryObject<Item> SCRAP_CHESTPLATE = ITEMS.register("scrap_chestplate",
            () -> new ScrapArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final RegistryObject<Item> SCRAP_LEGGINGS = ITEMS.register("scrap_leggings",
            () -> new ScrapArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final RegistryObject<Item> SCRAP_BOOTS = ITEMS.register("scrap_boots",
            () -> new ScrapArmorItem(ArmorItem.Type.BOOTS, new Item.Properties()));

    // Firefighter Suit
    public static final RegistryObject<Item> FIREFIGHTER_HELMET = ITEMS.register("firefighter_helmet",
            () -> new FirefighterSuitItem(ArmorItem.Type.HELMET, new Item.Properties()));
    public static final RegistryObject<Item> FIREFIGHTER_JACKET = ITEMS.register("firefighter_jacket",
            () -> new FirefighterSuitItem(ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final RegistryObject<Item> FIREFIGHTER_PANTS = ITEMS.register("firefighter_pants",
            () -> new FirefighterSuitItem(ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final RegistryObject<Item> FIREFIGHTER_BOOTS = ITEMS.register("firefighter_boots",
            () -> new FirefighterSuitItem(ArmorItem.Type.BOOTS, new Item.Properties()));

    // ─── Weapons ─────────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> BASEBALL_BAT = registerGeoWeapon("baseball_bat", WeaponDefinitions.BASEBALL_BAT);
    /**
     * Each weapon field picks a helper by the Item subclass it needs: registerGeoWeapon builds
     * SAWeaponItem, and registerWeapon builds BaseMeleeWeapon. Switching a weapon between helpers
     * changes its class, while its registry name and definition stay the same.
     */
    public static final RegistryObject<Item> ALUMINUM_BASEBALL_BAT = registerGeoWeapon("aluminum_baseball_bat", WeaponDefinitions.ALUMINUM_BASEBALL_BAT);
    public static final RegistryObject<Item> PIPE_WRENCH = registerGeoWeapon("pipe_wrench", WeaponDefinitions.PIPE_WRENCH);
    public static final RegistryObject<Item> PIPE = registerGeoWeapon("pipe", WeaponDefinitions.PIPE);
    /**
     * Both crossbows share TacticalCrossbowItem and differ only in their WeaponDefinitions entry.
     */
    public static final RegistryObject<Item> TACTICAL_CROSSBOW = registerTacticalCrossbow("tactical_crossbow", WeaponDefinitions.TACTICAL_CROSSBOW);
    public static final RegistryObject<Item> IMPROVISED_CROSSBOW = registerTacticalCrossbow("improvised_crossbow", WeaponDefinitions.IMPROVISED_CROSSBOW);
    public static final RegistryObject<Item> NAIL_GUN = registerNailGun("nail_gun", WeaponDefinitions.NAIL_GUN);
    /**
     * Lucille, gauntlet and chainsaw_sword are the three weapons that the targeted blueprints
     * above point at by id.
     */
    public static final RegistryObject<Item> LUCILLE = registerWeapon("lucille", WeaponDefinitions.LUCILLE);
    public static final RegistryObject<Item> GAUNTLET = registerWeapon("gauntlet", WeaponDefinitions.GAUNTLET);
    public static final RegistryObject<Item> SLEDGEHAMMER = registerGeoWeapon("sledgehammer", WeaponDefinitions.SLEDGEHAMMER);
    public static final RegistryObject<Item> CROWBAR = registerWeapon("crowbar", WeaponDefinitions.CROWBAR);
    public static final RegistryObject<Item> BROOM = registerWeapon("broom", WeaponDefinitions.BROOM);
    public static final RegistryObject<Item> BARBELL = registerWeapon("barbell", WeaponDefinitions.BARBELL);

    public static final RegistryObject<Item> KITCHEN_KNIFE = registerWeapon("kitchen_knife", WeaponDefinitions.KITCHEN_KNIFE);
    public static final RegistryObject<Item> COMBAT_KNIFE = registerWeapon("combat_knife", WeaponDefinitions.COMBAT_KNIFE);
    public static final RegistryObject<Item> CLEAVER = registerWeapon("cleaver", WeaponDefinitions.CLEAVER);
    public static final RegistryObject<Item> IRON_MACHETE = registerWeapon("iron_machete", WeaponDefinitions.IRON_MACHETE);
    public static final RegistryObject<Item> ASHEN_MACHETE = registerWeapon("ashen_machete", WeaponDefinitions.ASHEN_MACHETE);
    public static final RegistryObject<Item> SCRAP_KNIFE = registerWeapon("scrap_knife", WeaponDefinitions.SCRAP_KNIFE);

    public static final RegistryObject<Item> STOP_SIGN = registerWeapon("stop_sign", WeaponDefinitions.STOP_SIGN);
    /**
     * The registry name and the WeaponDefinitions constant are passed separately, and nothing
     * checks that they match. A rename of either must be made by hand.
     */
    public static final RegistryObject<Item> SCREWDRIVE = registerWeapon("screwdrive", WeaponDefinitions.SCREWDRIVE);

    /**
     * The axe and pickaxe helpers both build MeleeToolWeaponItem. They differ only in the
     * ToolProfile they pass: AXE here, PICKAXE for the ice axe below.
     */
    public static final RegistryObject<Item> SAWBLADE_AXE = registerAxeWeapon("sawblade_axe", WeaponDefinitions.SAWBLADE_AXE);
    public static final RegistryObject<Item> FIRE_AXE = registerAxeWeapon("fire_axe", WeaponDefinitions.FIRE_AXE);
    public static final RegistryObject<Item> HAMMER = registerWeapon("hammer", WeaponDefinitions.HAMMER);

    public static final RegistryObject<Item> TACTICAL_TOMAHAWK = registerTacticalTomahawk("tactical_tomahawk", WeaponDefinitions.TACTICAL_TOMAHAWK);

    public static final RegistryObject<Item> GOLF_STICK = registerWeapon("golf_stick", WeaponDefinitions.GOLF_STICK);
    public static final RegistryObject<Item> KATANA = registerWeapon("katana", WeaponDefinitions.KATANA);
    public static final RegistryObject<Item> KEYTAR = registerWeapon("keytar", WeaponDefinitions.KEYTAR);
    public static final RegistryObject<Item> POLICE_BATON = registerWeapon("police_baton", WeaponDefinitions.POLICE_BATON);
    public static final RegistryObject<Item> RAKE = registerWeapon("rake", WeaponDefinitions.RAKE);
    public static final RegistryObject<Item> ROLLING_PIN = registerWeapon("rolling_pin", WeaponDefinitions.ROLLING_PIN);
    public static final RegistryObject<Item> ELECTRIC_GUITAR = registerWeapon("electric_guitar", WeaponDefinitions.ELECTRIC_GUITAR);
    public static final RegistryObject<Item> ACOUSTIC_GUITAR = registerWeapon("acoustic_guitar", WeaponDefinitions.ACOUSTIC_GUITAR);
    public static final RegistryObject<Item> BROKEN_GLASS_BOTTLE = registerWeapon("broken_glass_bottle", WeaponDefinitions.BROKEN_GLASS_BOTTLE);

    public static final RegistryObject<Item> ICE_AXE = registerPickaxeWeapon("ice_axe", WeaponDefinitions.ICE_AXE);

    public static final RegistryObject<Item> KNUCKLE_PUNCH = registerWeapon("knuckle_punch", WeaponDefinitions.KNUCKLE_PUNCH);
    public static final RegistryObject<Item> BOXING_GLOVES = registerGeoWeapon("boxing_gloves", WeaponDefinitions.BOXING_GLOVES);

    /**
     * Shields go through registerGeoShield into SAShieldItem. That helper also appends to the
     * weapon list, so WEAPONS holds these five shields alongside the weapons.
     */
    public static final RegistryObject<Item> SCRAP_SHIELD = registerGeoShield("scrap_shield", WeaponDefinitions.SCRAP_SHIELD);
    public static final RegistryObject<Item> TRASH_LID_SHIELD = registerGeoShield("trash_lid_shield", WeaponDefinitions.TRASH_LID_SHIELD);
    public static final RegistryObject<Item> POLICE_SHIELD = registerGeoShield("police_shield", WeaponDefinitions.POLICE_SHIELD);
    public static final RegistryObject<Item> STOP_SIGN_SHIELD = registerGeoShield("stop_sign_shield", WeaponDefinitions.STOP_SIGN_SHIELD);
    public static final RegistryObject<Item> MANHOLE_SHIELD = registerGeoShield("manhole_shield", WeaponDefinitions.MANHOLE_SHIELD);

    public static final RegistryObject<Item> STUN_BATON = registerWeapon("stun_baton", WeaponDefinitions.STUN_BATON);
    /**
     * Chainsaw and chainsaw sword each have their own helper and class. The sword's name must stay
     * chainsaw_sword for its blueprint's first location to match.
     */
    public static final RegistryObject<Item> CHAINSAW = registerChainsaw("chainsaw", WeaponDefinitions.CHAINSAW);
    public static final RegistryObject<Item> CHAINSAW_SWORD = registerChainsawSword("chainsaw_sword", WeaponDefinitions.CHAINSAW_SWORD);

    public static final RegistryObject<Item> SCRAP_NAIL_PUNCH = registerWeapon("scrap_nail_punch", WeaponDefinitions.SCRAP_NAIL_PUNCH);
    public static final RegistryObject<Item> PLANK = registerWeapon("plank", WeaponDefinitions.PLANK);
    public static final RegistryObject<Item> NAILED_PLANK = registerWeapon("nailed_plank", WeaponDefinitions.NAILED_PLANK);
    public static final RegistryObject<Item> WOODEN_SPEAR = registerWeapon("wooden_spear", WeaponDefinitions.WOODEN_SPEAR);
    public static final RegistryObject<Item> KITCHEN_KNIFE_SPEAR = registerWeapon("kitchen_knife_spear", WeaponDefinitions.KITCHEN_KNIFE_SPEAR);
    public static final RegistryObject<Item> SCRAP_KNIFE_SPEAR = registerWeapon("scrap_knife_spear", WeaponDefinitions.SCRAP_KNIFE_SPEAR);
    public static final RegistryObject<Item> BROKEN_GLASS_SPEAR = registerWeapon("broken_glass_spear", WeaponDefinitions.BROKEN_GLASS_SPEAR);
    public static final RegistryObject<Item> SCRAP_HAMMER = registerWeapon("scrap_hammer", WeaponDefinitions.SCRAP_HAMMER);

    // ─── Registration Helpers ────────────────────────────────────────────────────

    private static RegistryObject<Item> registerWeapon(String name, WeaponDefinition definition) {
        // The nine helpers share one pattern: queue the item with ITEMS, append the returned
        // RegistryObject to WEAPON_ENTRIES, and hand it back for the field. A new weapon kind
        // needs all three steps, or it will be registered yet missing from WEAPONS. The lambda
        // captures definition, so the WeaponDefinitions field is read during class initialization,
        // but BaseMeleeWeapon is built only when the registry event runs the supplier.
        RegistryObject<Item> obj = ITEMS.register(name, () -> new BaseMeleeWeapon(definition));
        // The RegistryObject is listed before its item exists. Calling get on entries of WEAPONS
        // before the item registry event has run fails.
        WEAPON_ENTRIES.add(obj);
        return obj;
    }

    private static RegistryObject<Item> registerAxeWeapon(String name, WeaponDefinition definition) {
        // Identical to the pickaxe helper apart from the AXE profile constant.
        RegistryObject<Item> obj = ITEMS.register(name, () -> new MeleeToolWeaponItem(definition, MeleeToolWeaponItem.ToolProfile.AXE));
        WEAPON_ENTRIES.add(obj);
        return obj;
    }

    private static RegistryObject<Item> registerPickaxeWeapon(String name, WeaponDefinition definition) {
        // Used only by ICE_AXE.
        RegistryObject<Item> obj = ITEMS.register(name, () -> new MeleeToolWeaponItem(definition, MeleeToolWeaponItem.ToolProfile.PICKAXE));
        WEAPON_ENTRIES.add(obj);
        return obj;
    }

    private static RegistryObject<Item> registerTacticalTomahawk(String name, WeaponDefinition definition) {
        // Used only by TACTICAL_TOMAHAWK.
        RegistryObject<Item> obj = ITEMS.register(name, () -> new TacticalTomahawkItem(definition));
        WEAPON_ENTRIES.add(obj);
        return obj;
    }

    private static RegistryObject<Item> registerTacticalCrossbow(String name, WeaponDefinition definition) {
        // Shared by the tactical and improvised crossbows. The item class is the same, and the
        // definition passed in is what tells them apart.
        RegistryObject<Item> obj = ITEMS.register(name, () -> new TacticalCrossbowItem(definition));
        WEAPON_ENTRIES.add(obj);
        return obj;
    }

    private static RegistryObject<Item> registerNailGun(String name, WeaponDefinition definition) {
        // Used only by NAIL_GUN.
        RegistryObject<Item> obj = ITEMS.register(name, () -> new NailGunItem(definition));
        WEAPON_ENTRIES.add(obj);
        return obj;
    }

    private static RegistryObject<Item> registerChainsaw(String name, WeaponDefinition definition) {
        // Used only by CHAINSAW. CHAINSAW_SWORD has its own helper below.
        RegistryObject<Item> obj = ITEMS.register(name, () -> new ChainsawItem(definition));
        WEAPON_ENTRIES.add(obj);
        return obj;
    }

    private static RegistryObject<Item> registerChainsawSword(String name, WeaponDefinition definition) {
        RegistryObject<Item> obj = ITEMS.register(name, () -> new ChainsawSwordItem(definition));
        WEAPON_ENTRIES.add(obj);
        return obj;
    }

    private static RegistryObject<Item> registerGeoWeapon(String name, WeaponDefinition definition) {
        // Used by the two baseball bats, the pipe wrench, pipe, sledgehammer and boxing gloves.
        RegistryObject<Item> obj = ITEMS.register(name, () -> new SAWeaponItem(definition));
        WEAPON_ENTRIES.add(obj);
        return obj;
    }

    private static RegistryObject<Item> registerGeoShield(String name, WeaponDefinition definition) {
        // The only helper that builds a shield class. Its results still land in WEAPONS.
        RegistryObject<Item> obj = ITEMS.register(name, () -> new SAShieldItem(definition));
        WEAPON_ENTRIES.add(obj);
        return obj;
    }

    /**
     * Call this once with the mod event bus during mod construction. Touching ITEMS here loads
     * this class, which runs every field initializer above first, so all entries are queued before
     * the register attaches to the bus. DeferredRegister refuses new entries once the registry
     * event has fired, which is why every item is declared as a static field rather than
     * registered later.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
