/*
 * Defines the four uniform pieces, one item per armor type, which can also be worn in Curios
 * slots. canEquip matches each piece to a normalised Curios slot id, except boots, which fit any
 * slot. On equip and on refresh ticks a piece adds armor and toughness modifiers under uuids
 * unique to its type, with amounts from SACuriosArmorBalance based on the vanilla slot and the
 * material's values. Unequipping removes only that type's modifiers. Rendering uses a lazily
 * created UmbrellaCorpUniformArmorRenderer.
 */
package com.talnetro.sa_combat.item;

import com.talnetro.sa_combat.client.render.UmbrellaCorpUniformArmorRenderer;
import com.talnetro.sa_combat.combat.armor.SAArmorMaterials;
import com.talnetro.sacore.util.SACuriosArmorBalance;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class UmbrellaCorpUniformItem extends ArmorItem implements GeoItem, ICurioItem {

    /**
     * Separate armor and toughness ids per type let the helmet, chest, legs and boots pieces each
     * hold a modifier at once, distinct from the vest's ids, so unequipping one piece leaves the
     * others' bonuses in place.
     */
    private static final UUID CURIOS_HELMET_ARMOR_UUID =
            UUID.fromString("832e182d-0c31-4da0-ad44-f1cf61efac11");
    private static final UUID CURIOS_CHEST_ARMOR_UUID =
            UUID.fromString("f18732d7-7ee5-4c77-bdb2-88681e6ec133");
    private static final UUID CURIOS_LEGS_ARMOR_UUID =
            UUID.fromString("45c1d162-f570-4c4c-989f-971d02d4a144");
    private static final UUID CURIOS_BOOTS_ARMOR_UUID =
            UUID.fromString("c8cf2756-5f0d-4cb4-a521-f6a9de588155");
    private static final UUID CURIOS_HELMET_TOUGHNESS_UUID =
            UUID.fromString("2797016f-7f13-45e4-b61c-4fd8736c9872");
    private static final UUID CURIOS_CHEST_TOUGHNESS_UUID =
            UUID.fromString("8f273882-7fb1-408d-b7f0-f4e2b9bc2075");
    private static final UUID CURIOS_LEGS_TOUGHNESS_UUID =
            UUID.fromString("2858a88a-f957-48c4-899f-a2cd09f8d507");
    private static final UUID CURIOS_BOOTS_TOUGHNESS_UUID =
            UUID.fromString("4cc138c5-6876-4d62-9b8d-6c46137d4b36");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public UmbrellaCorpUniformItem(Type type, Properties properties) {
        // The material is fixed; the type picks the piece and, with it, the Curios slot, the
        // vanilla slot and the modifier ids.
        super(SAArmorMaterials.UMBRELLA_CORP_UNIFORM, type, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Same single-renderer pattern as the vest: built on the first request, then prepared for
        // the current entity, stack and slot on every call.
        consumer.accept(new IClientItemExtensions() {
            private UmbrellaCorpUniformArmorRenderer renderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                if (renderer == null) {
                    renderer = new UmbrellaCorpUniformArmorRenderer();
                }

                renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Boots return true for any slot, even a null context; every other piece must pass the
        // slot-id match.
        if (m_266204_() == Type.BOOTS) {
            return true;
        }
        return matchesCuriosSlot(slotContext, m_266204_());
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return canEquip(slotContext, stack);
    }

    private static boolean matchesCuriosSlot(SlotContext slotContext, Type type) {
        // A null context or identifier fails the match instead of reaching normalisation.
        if (slotContext == null || slotContext.identifier() == null) {
            return false;
        }

        String slot = normalizeCuriosSlot(slotContext.identifier());
        // Compares the normalised id, e.g. curios:Body becomes body and fits a chestplate, while
        // legs for a helmet fails.
        return switch (type) {
            case HELMET -> slot.equals("head");
            case CHESTPLATE -> slot.equals("body");
            case LEGGINGS -> slot.equals("legs");
            case BOOTS -> slot.equals("boots") || slot.equals("feet") || slot.equals("boots");
        };
    }

    // Lower-cases the slot id and strips any "namespace:" prefix
    private static String normalizeCuriosSlot(String slot) {
        // Locale.ROOT keeps lower-casing independent of the system language. Trace: Curios:Head
        // becomes curios:head, the colon sits at 6 and 7 is below the length 11, so head is
        // returned; curios: with nothing after the colon is kept whole.
        String normalized = slot.toLowerCase(Locale.ROOT);
        int namespaceSeparator = normalized.indexOf(':');
        if (namespaceSeparator >= 0 && namespaceSeparator + 1 < normalized.length()) {
            normalized = normalized.substring(namespaceSeparator + 1);
        }
        return normalized;
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        LivingEntity entity = slotContext.entity();
        // Unlike the vest, no ballistic work is done per tick; only the modifiers are refreshed,
        // on refresh ticks.
        if (shouldRefreshCuriosArmor(entity)) {
            applyCuriosArmor(entity, m_266204_());
        }
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // Applies at once so the bonus does not wait for the next refresh tick.
        applyCuriosArmor(slotContext.entity(), m_266204_());
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // Removes only this type's ids, so other uniform pieces keep theirs.
        removeCuriosArmor(slotContext.entity(), m_266204_());
    }

    // Server side only, once per second
    private static boolean shouldRefreshCuriosArmor(LivingEntity entity) {
        // False for a null entity; otherwise requires the level's m_5776_ to be false and f_19797_
        // to be a multiple of 20.
        return entity != null && !entity.m_9236_().m_5776_() && entity.f_19797_ % 20 == 0;
    }

    private static void applyCuriosArmor(LivingEntity entity, Type type) {
        // Amounts are not fixed here: SACuriosArmorBalance decides them from the entity, the
        // matching vanilla slot, and the material's m_7366_ value for this type or its m_6651_
        // value; a result of zero or less leaves no modifier.
        if (entity == null || entity.m_9236_().m_5776_()) {
            return;
        }

        EquipmentSlot vanillaSlot = slotFor(type);
        double armorToApply = SACuriosArmorBalance.getArmorToApply(
                entity, vanillaSlot, SAArmorMaterials.UMBRELLA_CORP_UNIFORM.m_7366_(type));
        double toughnessToApply = SACuriosArmorBalance.getToughnessToApply(
                entity, vanillaSlot, SAArmorMaterials.UMBRELLA_CORP_UNIFORM.m_6651_());

        // Names embed the lower-cased type, e.g. SA Combat Umbrella Corp leggings Curios armor.
        updateTransientModifier(entity.m_21051_(Attributes.f_22284_), armorUuidFor(type),
                "SA Combat Umbrella Corp " + type.name().toLowerCase() + " Curios armor", armorToApply);
        updateTransientModifier(entity.m_21051_(Attributes.f_22285_), toughnessUuidFor(type),
                "SA Combat Umbrella Corp " + type.name().toLowerCase() + " Curios toughness", toughnessToApply);
    }

    // Replaces the modifier only when its amount has changed; non-positive amounts leave it removed
    private static void updateTransientModifier(AttributeInstance attribute, UUID uuid, String name, double amount) {
        // Same replace-on-change logic as the vest: within 0.0001 of the current amount nothing
        // changes; otherwise the old modifier is dropped and a positive amount is re-added as an
        // ADDITION under the same uuid.
        if (attribute == null) {
            return;
        }

        AttributeModifier existing = attribute.m_22111_(uuid);
        if (existing != null && Math.abs(existing.m_22218_() - amount) < 0.0001D) {
            return;
        }

        if (existing != null) {
            attribute.m_22120_(uuid);
        }
        if (amount > 0.0D) {
            attribute.m_22118_(new AttributeModifier(uuid, name, amount, AttributeModifier.Operation.ADDITION));
        }
    }

    private static void removeCuriosArmor(LivingEntity entity, Type type) {
        if (entity == null || entity.m_9236_().m_5776_()) {
            return;
        }

        AttributeInstance armor = entity.m_21051_(Attributes.f_22284_);
        if (armor != null) {
            armor.m_22120_(armorUuidFor(type));
        }

        AttributeInstance toughness = entity.m_21051_(Attributes.f_22285_);
        if (toughness != null) {
            toughness.m_22120_(toughnessUuidFor(type));
        }
    }

    /**
     * The two uuid helpers must stay in step with the constants so that apply and remove target
     * the same ids for a type.
     */
    private static UUID armorUuidFor(Type type) {
        return switch (type) {
            case HELMET -> CURIOS_HELMET_ARMOR_UUID;
            case CHESTPLATE -> CURIOS_CHEST_ARMOR_UUID;
            case LEGGINGS -> CURIOS_LEGS_ARMOR_UUID;
            case BOOTS -> CURIOS_BOOTS_ARMOR_UUID;
        };
    }

    private static UUID toughnessUuidFor(Type type) {
        return switch (type) {
            case HELMET -> CURIOS_HELMET_TOUGHNESS_UUID;
            case CHESTPLATE -> CURIOS_CHEST_TOUGHNESS_UUID;
            case LEGGINGS -> CURIOS_LEGS_TOUGHNESS_UUID;
            case BOOTS -> CURIOS_BOOTS_TOUGHNESS_UUID;
        };
    }

    /**
     * Gives the vanilla slot passed to SACuriosArmorBalance, e.g. LEGGINGS maps to LEGS.
     */
    private static EquipmentSlot slotFor(Type type) {
        return switch (type) {
            case HELMET -> EquipmentSlot.HEAD;
            case CHESTPLATE -> EquipmentSlot.CHEST;
            case LEGGINGS -> EquipmentSlot.LEGS;
            case BOOTS -> EquipmentSlot.FEET;
        };
    }

    /**
     * One dark green line from a fixed key; unlike the vest, no ballistic values are shown.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.sa_combat.umbrella_corp_uniform.armor")
                .m_130940_(ChatFormatting.DARK_GREEN));
    }
}
