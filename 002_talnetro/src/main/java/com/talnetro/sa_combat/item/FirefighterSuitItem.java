/*
 * Defines a four-part armor set that works both in vanilla armor slots and as Curios items. While
 * a piece sits in a Curios slot, its Curios hooks add armor and toughness attribute modifiers
 * keyed by a fixed UUID per piece type, sized by SACuriosArmorBalance, refreshed every 20 ticks
 * from curioTick and removed on unequip. Both onArmorTick and curioTick check, when the level's
 * m_5776_() is false, whether all four types are present across vanilla and Curios slots, and if
 * so they reapply two effects. On the client, a GeckoLib renderer draws the pieces through the
 * armor-model hook.
 */
package com.talnetro.sa_combat.item;

import com.talnetro.sa_combat.client.render.FirefighterSuitArmorRenderer;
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class FirefighterSuitItem extends ArmorItem implements GeoItem, ICurioItem {
    /**
     * Effects last 220 ticks but are reapplied on each qualifying tick, so they only run out once
     * the full set has stopped being detected for that long.
     */
    private static final int EFFECT_DURATION_TICKS = 220;
    /**
     * Each piece type has its own armor UUID and toughness UUID, so reapplying replaces that
     * type's modifier instead of stacking a second one, and removal targets only that type.
     */
    private static final UUID CURIOS_HELMET_ARMOR_UUID = UUID.fromString("e90a8c09-7cab-423f-a651-dbf8ab97ea31");
    private static final UUID CURIOS_CHEST_ARMOR_UUID = UUID.fromString("bf2f5f17-4d11-4a25-a4b9-4830e237fb01");
    private static final UUID CURIOS_LEGS_ARMOR_UUID = UUID.fromString("d27c1faa-cfd3-4f14-bc13-ed13b408e923");
    private static final UUID CURIOS_BOOTS_ARMOR_UUID = UUID.fromString("b657af42-22fe-40d3-8956-88a3ac14705b");
    private static final UUID CURIOS_HELMET_TOUGHNESS_UUID = UUID.fromString("4c00a65a-9147-46dd-84da-920e55e6b502");
    private static final UUID CURIOS_CHEST_TOUGHNESS_UUID = UUID.fromString("45d37e04-77c1-48de-9b23-83d8e6d0e157");
    private static final UUID CURIOS_LEGS_TOUGHNESS_UUID = UUID.fromString("4b826d74-0a91-4ea2-a893-15cb5465de06");
    private static final UUID CURIOS_BOOTS_TOUGHNESS_UUID = UUID.fromString("fa0f9c5c-2201-40c3-b5a1-0e168342b0bb");

    /**
     * GeckoLib per-item animation state, built once per item instance and returned by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public FirefighterSuitItem(Type type, Properties properties) {
        super(SAArmorMaterials.FIREFIGHTER_SUIT, type, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // The renderer is built lazily on the first armor-model request and then reused, so
        // prepForRender must run before each return to bind it to the current entity, stack and
        // slot.
        consumer.accept(new IClientItemExtensions() {
            private FirefighterSuitArmorRenderer renderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                if (this.renderer == null) {
                    this.renderer = new FirefighterSuitArmorRenderer();
                }

                this.renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return this.renderer;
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
        // Boots are accepted in any Curios slot, while the other three types must match their
        // named slot.
        if (this.m_266204_() == Type.BOOTS) {
            return true;
        }

        return matchesCuriosSlot(slotContext, this.m_266204_());
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        // Equipping by use follows exactly the same slot rules as canEquip.
        return canEquip(slotContext, stack);
    }

    private static boolean matchesCuriosSlot(SlotContext slotContext, Type type) {
        // A missing context or slot identifier matches no type, so the piece is rejected.
        if (slotContext == null || slotContext.identifier() == null) {
            return false;
        }

        String slot = normalizeCuriosSlot(slotContext.identifier());

        // Example: the identifier "curios:Body" normalizes to "body", which only a CHESTPLATE
        // accepts.
        return switch (type) {
            case HELMET -> slot.equals("head");
            case CHESTPLATE -> slot.equals("body");
            case LEGGINGS -> slot.equals("legs");
            case BOOTS -> slot.equals("boots") || slot.equals("feet") || slot.equals("boots");
        };
    }

    // Lower-cases the slot id and strips an optional "namespace:" prefix.
    private static String normalizeCuriosSlot(String slot) {
        String normalized = slot.toLowerCase(Locale.ROOT);
        int namespaceSeparator = normalized.indexOf(':');

        // A trailing colon is left in place, so "head:" stays "head:" because nothing follows the
        // separator, and it matches no type.
        if (namespaceSeparator >= 0 && namespaceSeparator + 1 < normalized.length()) {
            normalized = normalized.substring(namespaceSeparator + 1);
        }

        return normalized;
    }

    @Override
    public void onArmorTick(ItemStack stack, Level level, Player player) {
        // Every vanilla-worn piece runs this tick, so with a full set the buffs are reapplied once
        // per worn piece on each tick.
        if (level.m_5776_()) {
            return;
        }

        if (hasFullFirefighterSet(player)) {
            applyFullSetBuffs(player);
        }
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        LivingEntity entity = slotContext.entity();

        // Modifiers are recomputed every 20 ticks, so a change in what SACuriosArmorBalance
        // returns reaches the entity without re-equipping.
        if (shouldRefreshCuriosArmor(entity)) {
            applyCuriosArmor(entity, this.m_266204_());
        }

        // The null check is needed here as well, because shouldRefreshCuriosArmor only returns
        // false for a null entity and m_9236_() would otherwise be called on null.
        if (entity != null && !entity.m_9236_().m_5776_() && hasFullFirefighterSet(entity)) {
            applyFullSetBuffs(entity);
        }
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // Applies the modifiers at once on equip instead of waiting for the next 20-tick refresh.
        applyCuriosArmor(slotContext.entity(), this.m_266204_());
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // Removes both modifiers for this piece type by their UUIDs.
        removeCuriosArmor(slotContext.entity(), this.m_266204_());
    }

    // Server side only, once per second.
    private static boolean shouldRefreshCuriosArmor(LivingEntity entity) {
        return entity != null && !entity.m_9236_().m_5776_() && entity.f_19797_ % 20 == 0;
    }

    private static EquipmentSlot getEquipmentSlotForType(Type type) {
        return switch (type) {
            case HELMET -> EquipmentSlot.HEAD;
            case CHESTPLATE -> EquipmentSlot.CHEST;
            case LEGGINGS -> EquipmentSlot.LEGS;
            case BOOTS -> EquipmentSlot.FEET;
        };
    }

    private static void applyCuriosArmor(LivingEntity entity, Type type) {
        if (entity == null || entity.m_9236_().m_5776_()) {
            return;
        }

        // Both amounts come from SACuriosArmorBalance, given the matching vanilla slot and either
        // the material's m_7366_ value for this type or its m_6651_ value.
        EquipmentSlot vanillaSlot = getEquipmentSlotForType(type);
        double armorToApply = SACuriosArmorBalance.getArmorToApply(
                entity,
                vanillaSlot,
                SAArmorMaterials.FIREFIGHTER_SUIT.m_7366_(type)
        );
        double toughnessToApply = SACuriosArmorBalance.getToughnessToApply(
                entity,
                vanillaSlot,
                SAArmorMaterials.FIREFIGHTER_SUIT.m_6651_()
        );

        // The modifier name carries the lowercased type name, for example "SA Combat firefighter
        // boots Curios armor".
        updateTransientModifier(
                entity.m_21051_(Attributes.f_22284_),
                armorUuidFor(type),
                "SA Combat firefighter " + type.name().toLowerCase() + " Curios armor",
                armorToApply
        );
        updateTransientModifier(
                entity.m_21051_(Attributes.f_22285_),
                toughnessUuidFor(type),
                "SA Combat firefighter " + type.name().toLowerCase() + " Curios toughness",
                toughnessToApply
        );
    }

    // Replaces the modifier only when the amount changed; a non-positive amount just removes it.
    private static void updateTransientModifier(AttributeInstance attribute, UUID uuid, String name, double amount) {
        if (attribute == null) {
            return;
        }

        AttributeModifier existing = attribute.m_22111_(uuid);
        // Amounts within 0.0001 count as unchanged, so the periodic refresh leaves a steady
        // modifier alone. Example: existing 3.0 and new 3.0 return here, while a new 0.0 removes
        // the old modifier and adds nothing.
        if (existing != null && Math.abs(existing.m_22218_() - amount) < 0.0001) {
            return;
        }

        if (existing != null) {
            attribute.m_22120_(uuid);
        }

        if (amount > 0.0) {
            // ADDITION adds the amount directly to the attribute before any multiplying modifiers.
            attribute.m_22118_(new AttributeModifier(uuid, name, amount, AttributeModifier.Operation.ADDITION));
        }
    }

    private static void removeCuriosArmor(LivingEntity entity, Type type) {
        // Removal runs under the same m_5776_() guard as application, so both happen on the same
        // side.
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

    private static boolean hasFullFirefighterSet(LivingEntity entity) {
        // Stops at the first missing type, and each type may be satisfied by either its vanilla
        // slot or any Curios slot.
        return hasFirefighterPiece(entity, Type.HELMET)
                && hasFirefighterPiece(entity, Type.CHESTPLATE)
                && hasFirefighterPiece(entity, Type.LEGGINGS)
                && hasFirefighterPiece(entity, Type.BOOTS);
    }

    // Checks the vanilla armor slot first, then any Curios slot.
    private static boolean hasFirefighterPiece(LivingEntity entity, Type type) {
        EquipmentSlot slot = slotFor(type);
        ItemStack vanillaStack = entity.m_6844_(slot);

        if (isFirefighterPiece(vanillaStack, type)) {
            return true;
        }

        // Any Curios slot holding the right type counts, not only the matching one, and an entity
        // without a Curios inventory yields false.
        return CuriosApi.getCuriosInventory(entity)
                .map(handler -> handler.findFirstCurio(stack -> isFirefighterPiece(stack, type)).isPresent())
                .orElse(false);
    }

    private static boolean isFirefighterPiece(ItemStack stack, Type type) {
        // Empty stacks fail first, and the item must also be this class with the requested type,
        // so a helmet never satisfies the boots check.
        return !stack.m_41619_()
                && stack.m_41720_() instanceof FirefighterSuitItem item
                && item.m_266204_() == type;
    }

    private static EquipmentSlot slotFor(Type type) {
        return switch (type) {
            case HELMET -> EquipmentSlot.HEAD;
            case CHESTPLATE -> EquipmentSlot.CHEST;
            case LEGGINGS -> EquipmentSlot.LEGS;
            case BOOTS -> EquipmentSlot.FEET;
        };
    }

    private static void applyFullSetBuffs(LivingEntity entity) {
        // Both effects use amplifier 0 and are flagged ambient, with particles hidden and the icon
        // shown.
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19607_, EFFECT_DURATION_TICKS, 0, true, false, true));
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, EFFECT_DURATION_TICKS, 0, true, false, true));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The same two translated lines are added whatever the piece type or stack.
        tooltip.add(Component.m_237115_("tooltip.sa_combat.firefighter_suit.armor").m_130940_(ChatFormatting.DARK_GREEN));
        tooltip.add(Component.m_237115_("tooltip.sa_combat.firefighter_suit.buffs").m_130940_(ChatFormatting.GOLD));
    }

    private static String getCuriosTooltipKey(Type type) {
        return switch (type) {
            case HELMET -> "tooltip.sa_combat.firefighter_suit.curios.head";
            case CHESTPLATE -> "tooltip.sa_combat.firefighter_suit.curios.body";
            case LEGGINGS -> "tooltip.sa_combat.firefighter_suit.curios.legs";
            case BOOTS -> "tooltip.sa_combat.firefighter_suit.curios.feet";
        };
    }
}
