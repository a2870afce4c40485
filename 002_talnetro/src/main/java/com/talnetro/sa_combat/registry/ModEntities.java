/*
 * Declares the entity types in a Forge deferred entity register under "sa_combat": one merchant
 * creature and seven projectiles. Each entry is a supplier that builds its type from a constructor
 * reference, a mob category, a hitbox size, a client tracking range and an update interval, then
 * finishes with its namespaced id. None of the suppliers run until register attaches the register
 * to the mod event bus. After that, other code reaches the types through these RegistryObject
 * fields.
 */
package com.talnetro.sa_combat.registry;

import com.talnetro.sa_combat.entity.merchant.MerchantEntity;
import com.talnetro.sa_combat.entity.projectile.FragGrenadeEntity;
import com.talnetro.sa_combat.entity.projectile.IncendiaryGrenadeEntity;
import com.talnetro.sa_combat.entity.projectile.MolotovEntity;
import com.talnetro.sa_combat.entity.projectile.NailEntity;
import com.talnetro.sa_combat.entity.projectile.SmokeGrenadeEntity;
import com.talnetro.sa_combat.entity.projectile.TacticalBoltEntity;
import com.talnetro.sa_combat.entity.projectile.TacticalTomahawkEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "sa_combat");

    /**
     * CREATURE is the only category here that is not MISC. The string passed last repeats the
     * namespaced form of the registry name, and every entry below follows the same pattern.
     */
    public static final RegistryObject<EntityType<MerchantEntity>> MERCHANT =
        ENTITY_TYPES.register("merchant", () ->
            EntityType.Builder.<MerchantEntity>m_20704_(MerchantEntity::new, MobCategory.CREATURE)
                .m_20699_(0.85f, 2.25f)  // width, height
                .m_20702_(10)            // clientTrackingRange
                .m_20717_(3)            // updateInterval
                .m_20712_("sa_combat:merchant"));

    /**
     * The bolt is tracked within 4 chunks and updated every 20 ticks, the slowest sync of any
     * entry here; the nail uses the same values.
     */
    public static final RegistryObject<EntityType<TacticalBoltEntity>> TACTICAL_BOLT =
        ENTITY_TYPES.register("tactical_bolt", () ->
            EntityType.Builder.<TacticalBoltEntity>m_20704_(TacticalBoltEntity::new, MobCategory.MISC)
                .m_20699_(0.5f, 0.5f)
                .m_20702_(4)
                .m_20717_(20)
                .m_20712_("sa_combat:tactical_bolt"));

    /**
     * The nail and the molotov share the smallest hitbox, 0.35 by 0.35.
     */
    public static final RegistryObject<EntityType<NailEntity>> NAIL =
        ENTITY_TYPES.register("nail", () ->
            EntityType.Builder.<NailEntity>m_20704_(NailEntity::new, MobCategory.MISC)
                .m_20699_(0.35f, 0.35f)
                .m_20702_(4)
                .m_20717_(20)
                .m_20712_("sa_combat:nail"));

    /**
     * The frag, incendiary and smoke grenades are identical apart from their class and id: a 0.45
     * hitbox, a tracking range of 8 and an update every 2 ticks. A lower interval sends position
     * updates more often, so a 2-tick interval updates ten times as often as the bolt's 20.
     */
    public static final RegistryObject<EntityType<FragGrenadeEntity>> FRAG_GRENADE =
        ENTITY_TYPES.register("frag_grenade", () ->
            EntityType.Builder.<FragGrenadeEntity>m_20704_(FragGrenadeEntity::new, MobCategory.MISC)
                .m_20699_(0.45f, 0.45f)
                .m_20702_(8)
                .m_20717_(2)
                .m_20712_("sa_combat:frag_grenade"));

    public static final RegistryObject<EntityType<IncendiaryGrenadeEntity>> INCENDIARY_GRENADE =
        ENTITY_TYPES.register("incendiary_grenade", () ->
            EntityType.Builder.<IncendiaryGrenadeEntity>m_20704_(IncendiaryGrenadeEntity::new, MobCategory.MISC)
                .m_20699_(0.45f, 0.45f)
                .m_20702_(8)
                .m_20717_(2)
                .m_20712_("sa_combat:incendiary_grenade"));

    public static final RegistryObject<EntityType<SmokeGrenadeEntity>> SMOKE_GRENADE =
        ENTITY_TYPES.register("smoke_grenade", () ->
            EntityType.Builder.<SmokeGrenadeEntity>m_20704_(SmokeGrenadeEntity::new, MobCategory.MISC)
                .m_20699_(0.45f, 0.45f)
                .m_20702_(8)
                .m_20717_(2)
                .m_20712_("sa_combat:smoke_grenade"));

    /**
     * The molotov uses the grenades' range of 8 and 2-tick interval, but with the smaller 0.35
     * hitbox.
     */
    public static final RegistryObject<EntityType<MolotovEntity>> MOLOTOV =
        ENTITY_TYPES.register("molotov", () ->
            EntityType.Builder.<MolotovEntity>m_20704_(MolotovEntity::new, MobCategory.MISC)
                .m_20699_(0.35f, 0.35f)
                .m_20702_(8)
                .m_20717_(2)
                .m_20712_("sa_combat:molotov"));

    /**
     * The tomahawk has the largest projectile hitbox, 0.55, and uses the grenade sync values.
     */
    public static final RegistryObject<EntityType<TacticalTomahawkEntity>> TACTICAL_TOMAHAWK =
        ENTITY_TYPES.register("tactical_tomahawk", () ->
            EntityType.Builder.<TacticalTomahawkEntity>m_20704_(TacticalTomahawkEntity::new, MobCategory.MISC)
                .m_20699_(0.55f, 0.55f)
                .m_20702_(8)
                .m_20717_(2)
                .m_20712_("sa_combat:tactical_tomahawk"));

    /**
     * Call this once with the mod event bus. Until then none of the suppliers above run, and get()
     * on these fields fails.
     */
    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }
}
