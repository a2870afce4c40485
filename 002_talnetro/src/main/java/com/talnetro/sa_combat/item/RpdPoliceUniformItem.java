/*
 * An armor item made from the RPD_POLICE_UNIFORM material that can also be worn in Curios slots,
 * and that the client draws through a GeckoLib renderer. When it is put in a Curios slot, onEquip
 * adds ADDITION modifiers to the f_22284_ and f_22285_ attributes, and onUnequip removes them.
 * SACuriosArmorBalance works out the amounts from the material's values for this piece's
 * m_266204_() type, and curioTick recomputes them every 20 counts of f_19797_. Each of the four
 * types has a fixed pair of modifier UUIDs, so a later apply replaces the earlier modifier and
 * removal can find it. All attribute work is skipped when m_5776_() on the entity's m_9236_() is
 * true.
 */
package com.talnetro.sa_combat.item;

import com.talnetro.sa_combat.client.render.RpdPoliceUniformArmorRenderer;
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

public class RpdPoliceUniformItem extends ArmorItem implements GeoItem, ICurioItem {
    /**
     * Fixed modifier UUIDs, one armor and one toughness UUID per piece type, all different from
     * the ones ScrapArmorItem uses, so the two items' modifiers can sit side by side on one
     * entity. Apply and remove only match up while these values stay the same.
     */
    private static final UUID CURIOS_HELMET_ARMOR_UUID = UUID.fromString("f8192e7e-c6fe-4c65-bbd1-65c2ef80d901");
    private static final UUID CURIOS_CHEST_ARMOR_UUID = UUID.fromString("a0712f2e-bd9c-4b16-a3fb-c267e0dcc2a2");
    private static final UUID CURIOS_LEGS_ARMOR_UUID = UUID.fromString("4c52ad57-c1e3-4e66-bafa-6ec9c33591d3");
    private static final UUID CURIOS_BOOTS_ARMOR_UUID = UUID.fromString("e7de46bc-b727-43ad-8333-92b16ed1f211");
    private static final UUID CURIOS_HELMET_TOUGHNESS_UUID = UUID.fromString("5f3702fe-f19d-4c34-b193-ddb9bc81a17a");
    private static final UUID CURIOS_CHEST_TOUGHNESS_UUID = UUID.fromString("5e010dfb-1a5e-4da6-8a55-36f034f5f9c9");
    private static final UUID CURIOS_LEGS_TOUGHNESS_UUID = UUID.fromString("dc93d838-e232-475e-88de-e97544a445ef");
    private static final UUID CURIOS_BOOTS_TOUGHNESS_UUID = UUID.fromString("f41f5353-2105-4b54-b63e-989e4c8a38b4");

    /**
     * Created once per item instance from this item and handed back unchanged by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public RpdPoliceUniformItem(ArmorItem.Type type, Item.Properties properties) {
        super(SAArmorMaterials.RPD_POLICE_UNIFORM, type, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Each extension object holds its own renderer, which it builds on the first model request
        // and then reuses for every entity and slot it is asked about.
        consumer.accept(new IClientItemExtensions() {
            private RpdPoliceUniformArmorRenderer renderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack,
                                                          EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                if (renderer == null) {
                    renderer = new RpdPoliceUniformArmorRenderer();
                }

                // The shared renderer must be re-prepared with the current entity, stack, slot and
                // original model on every call, before it is returned.
                renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // This would be how you could add an animation controller to your armor.
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // A BOOTS piece is accepted in any slot, even with a null context; the other types must
        // pass matchesCuriosSlot.
        if (m_266204_() == Type.BOOTS) {
            return true;
        }
        return matchesCuriosSlot(slotContext, m_266204_());
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        // Equipping by use follows exactly the same rule as a direct equip.
        return canEquip(slotContext, stack);
    }

    private static boolean matchesCuriosSlot(SlotContext slotContext, Type type) {
        // A missing context or identifier is treated as no match, not as an error.
        if (slotContext == null || slotContext.identifier() == null) {
            return false;
        }

        String slot = normalizeCuriosSlot(slotContext.identifier());
        // Compares against the bare slot name after normalizing, so HELMET needs "head",
        // CHESTPLATE "body" and LEGGINGS "legs".
        return switch (type) {
            case HELMET -> slot.equals("head");
            case CHESTPLATE -> slot.equals("body");
            case LEGGINGS -> slot.equals("legs");
            case BOOTS -> slot.equals("boots")
                    || slot.equals("feet")
                    || slot.equals("boots");
        };
    }

    /**
     * Lower-cases with Locale.ROOT and drops everything up to the first colon. For example,
     * "Curios:Head" becomes "curios:head", the colon is at index 6, 7 is less than 11, and the
     * result is "head".
     */
    private static String normalizeCuriosSlot(String slot) {
        String normalized = slot.toLowerCase(Locale.ROOT);
        int namespaceSeparator = normalized.indexOf(':');
        // The second test keeps a trailing colon. "head:" has its colon at 4, and 5 is not less
        // than 5, so it stays "head:" rather than becoming empty; a name with no colon gets -1 and
        // is left as it is.
        if (namespaceSeparator >= 0 && namespaceSeparator + 1 < normalized.length()) {
            normalized = normalized.substring(namespaceSeparator + 1);
        }
        return normalized;
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        LivingEntity entity = slotContext.entity();

        // Recomputes on a throttle, so a changed result from SACuriosArmorBalance is picked up.
        // Between refreshes the modifiers keep their last amounts.
        if (shouldRefreshCuriosArmor(entity)) {
            applyCuriosArmor(entity, m_266204_());
        }
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // Applies at once on equip, so the bonus doesn't wait for the next refresh in curioTick.
        applyCuriosArmor(slotContext.entity(), m_266204_());
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // Removes both modifiers by this type's UUIDs. Nothing is recomputed.
        removeCuriosArmor(slotContext.entity(), m_266204_());
    }

    private static boolean shouldRefreshCuriosArmor(LivingEntity entity) {
        // True only for a non-null entity whose m_9236_().m_5776_() is false and whose f_19797_ is
        // a multiple of 20. For example, 40 refreshes and 41 skips.
        return entity != null
                && !entity.m_9236_().m_5776_()
                && entity.f_19797_ % 20 == 0;
    }

    private static void applyCuriosArmor(LivingEntity entity, Type type) {
        // Same guard as removal, so adding and removing happen under the same condition.
        if (entity == null || entity.m_9236_().m_5776_()) {
            return;
        }

        // The Curios type is mapped to its vanilla EquipmentSlot, which is passed to the balance
        // helper together with the material's base values.
        EquipmentSlot vanillaSlot = slotFor(type);
        double armorToApply = SACuriosArmorBalance.getArmorToApply(
                entity,
                vanillaSlot,
                SAArmorMaterials.RPD_POLICE_UNIFORM.m_7366_(type));
        // The material's m_6651_() takes no type argument, so all four pieces start from the same
        // toughness base value.
        double toughnessToApply = SACuriosArmorBalance.getToughnessToApply(
                entity,
                vanillaSlot,
                SAArmorMaterials.RPD_POLICE_UNIFORM.m_6651_());

        // The modifier name embeds the type, so CHESTPLATE yields "SA Combat RPD police chestplate
        // Curios armor".
        updateTransientModifier(
                entity.m_21051_(Attributes.f_22284_),
                armorUuidFor(type),
                "SA Combat RPD police " + type.name().toLowerCase() + " Curios armor",
                armorToApply);
        updateTransientModifier(
                entity.m_21051_(Attributes.f_22285_),
                toughnessUuidFor(type),
                "SA Combat RPD police " + type.name().toLowerCase() + " Curios toughness",
                toughnessToApply);
    }

    /**
     * Keeps at most one modifier per UUID on the attribute, at the given amount. A null attribute
     * is ignored.
     */
    private static void updateTransientModifier(AttributeInstance attribute, UUID uuid, String name, double amount) {
        if (attribute == null) {
            return;
        }

        AttributeModifier existing = attribute.m_22111_(uuid);
        // Amounts within 0.0001 count as unchanged, so an existing 3.0 against a new 3.00005 is
        // left alone. This avoids a remove and re-add on every refresh.
        if (existing != null && Math.abs(existing.m_22218_() - amount) < 0.0001D) {
            return;
        }

        // The old modifier has to go first, since its UUID is reused for the new one.
        if (existing != null) {
            attribute.m_22120_(uuid);
        }

        // Zero or negative amounts leave the attribute with no modifier under this UUID. So a drop
        // from 2.0 to 0.0 removes the bonus without adding anything.
        if (amount > 0.0D) {
            attribute.m_22118_(new AttributeModifier(uuid, name, amount, AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * Removes only this type's two modifiers, so other pieces' modifiers on the same attributes
     * stay in place.
     */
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
     * The switch covers all four types, so each type maps to exactly one armor UUID.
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
     * HELMET, CHESTPLATE, LEGGINGS and BOOTS map one-to-one to HEAD, CHEST, LEGS and FEET.
     */
    private static EquipmentSlot slotFor(Type type) {
        return switch (type) {
            case HELMET -> EquipmentSlot.HEAD;
            case CHESTPLATE -> EquipmentSlot.CHEST;
            case LEGGINGS -> EquipmentSlot.LEGS;
            case BOOTS -> EquipmentSlot.FEET;
        };
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Appends one fixed line, built by m_237115_ from the key and coloured DARK_GREEN through
        // m_130940_, whatever the stack, level or flag.
        tooltip.add(Component.m_237115_("tooltip.sa_combat.rpd_police_uniform.armor")
                .m_130940_(ChatFormatting.DARK_GREEN));
    }
}
