/*
 * Defines a chestplate armor item that can also be worn through Curios, in three variants that
 * differ in armor, toughness, ballistic limits, model, texture and tooltip key. The public
 * constructor builds the black vest, and policeVest and umbrellaVest build the other two through
 * the same private constructor. In a Curios slot, onEquip and the refresh ticks of curioTick add
 * fixed-uuid armor and toughness modifiers to the wearer, and onUnequip removes them.
 * BallisticProtection is initialised on equip and ticked on every curio tick. Rendering goes
 * through a lazily created TacticalVestArmorRenderer.
 */
package com.talnetro.sa_combat.item;

import com.talnetro.sa_combat.client.render.TacticalVestArmorRenderer;
import com.talnetro.sa_combat.combat.armor.BallisticProtection;
import com.talnetro.sa_combat.combat.armor.SAArmorMaterials;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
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

public class TacticalVestItem extends ArmorItem implements GeoItem, ICurioItem {

    /**
     * Armor and toughness of the black variant; the police and umbrella factories pass their own
     * higher values instead.
     */
    public static final double ARMOR_VALUE = 6.0D;
    public static final double TOUGHNESS_VALUE = 1.0D;
    /**
     * Shared by every variant, so the wearer holds at most one vest armor modifier and one
     * toughness modifier under these ids, and a later apply with a different amount replaces the
     * old one, e.g. 6.0 becomes 7.0.
     */
    private static final UUID CURIOS_ARMOR_UUID =
            UUID.fromString("6d516bfb-19ed-4ef8-a7fd-6412b39fa8a4");
    private static final UUID CURIOS_TOUGHNESS_UUID =
            UUID.fromString("7a205d91-96dc-45c9-9b56-0d396c02a638");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final double armorValue;
    private final double toughnessValue;
    /**
     * Per-variant ballistic settings read through the getters below; every shown variant uses
     * plate tiers 1 to 3 and amplifier 0, with max protection 320, 420 or 520.
     */
    private final int ballisticMaxProtection;
    private final int minAcceptedArmorPlateTier;
    private final int maxAcceptedArmorPlateTier;
    private final int ballisticResistanceAmplifier;
    private final ResourceLocation modelResource;
    private final ResourceLocation textureResource;
    private final String armorTooltipKey;

    /**
     * Black variant: 6.0 armor, 1.0 toughness, 320 ballistic protection, plate tiers 1 to 3 and
     * amplifier 0.
     */
    public TacticalVestItem(Properties properties) {
        this(properties, SAArmorMaterials.BLACK_TACTICAL_VEST, ARMOR_VALUE, TOUGHNESS_VALUE, 320, 1, 3, 0,
                "geo/item/black_tactical_vest.geo.json", "textures/armor/black_tactical_vest.png",
                "tooltip.sa_combat.black_tactical_vest.armor");
    }

    public static TacticalVestItem policeVest(Properties properties) {
        return new TacticalVestItem(properties, SAArmorMaterials.POLICE_VEST, 7.0D, 1.5D, 420, 1, 3, 0,
                "geo/item/police_vest.geo.json", "textures/armor/police_vest.png",
                "tooltip.sa_combat.police_vest.armor");
    }

    public static TacticalVestItem umbrellaVest(Properties properties) {
        return new TacticalVestItem(properties, SAArmorMaterials.UMBRELLA_VEST, 8.0D, 2.0D, 520, 1, 3, 0,
                "geo/item/umbrella_vest.geo.json", "textures/armor/umbrella_corp_uniform.png",
                "tooltip.sa_combat.umbrella_vest.armor");
    }

    private TacticalVestItem(Properties properties, ArmorMaterial material, double armorValue, double toughnessValue,
                             int ballisticMaxProtection, int minAcceptedArmorPlateTier,
                             int maxAcceptedArmorPlateTier, int ballisticResistanceAmplifier,
                             String modelPath, String texturePath, String armorTooltipKey) {
        // Every variant is fixed to Type.CHESTPLATE whatever material is passed.
        super(material, Type.CHESTPLATE, properties);
        this.armorValue = armorValue;
        this.toughnessValue = toughnessValue;
        this.ballisticMaxProtection = ballisticMaxProtection;
        this.minAcceptedArmorPlateTier = minAcceptedArmorPlateTier;
        this.maxAcceptedArmorPlateTier = maxAcceptedArmorPlateTier;
        this.ballisticResistanceAmplifier = ballisticResistanceAmplifier;
        // Paths resolve in the sa_combat namespace, e.g. geo/item/police_vest.geo.json becomes
        // sa_combat:geo/item/police_vest.geo.json.
        this.modelResource = new ResourceLocation("sa_combat", modelPath);
        this.textureResource = new ResourceLocation("sa_combat", texturePath);
        this.armorTooltipKey = armorTooltipKey;
    }

    public ResourceLocation getModelResource() {
        return this.modelResource;
    }

    public ResourceLocation getTextureResource() {
        return this.textureResource;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // The extension keeps one renderer, built on the first armor-model request and reused
        // after that; prepForRender runs on every request so the shared renderer is set up for the
        // current entity, stack and slot before it replaces the original model.
        consumer.accept(new IClientItemExtensions() {
            private TacticalVestArmorRenderer renderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                if (renderer == null) {
                    renderer = new TacticalVestArmorRenderer();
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

    /**
     * Only a Curios identifier that is exactly body is accepted; a null context, a namespaced id
     * or a different case such as Body is rejected, unlike the uniform item, which normalises ids.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return slotContext != null && "body".equals(slotContext.identifier());
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return canEquip(slotContext, stack);
    }

    /**
     * Modifiers are refreshed only when shouldRefreshCuriosArmor passes, but
     * BallisticProtection.tickEquippedVest runs on every curio tick with the worn stack.
     */
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        LivingEntity entity = slotContext.entity();
        if (shouldRefreshCuriosArmor(entity)) {
            applyCuriosArmor(entity);
        }
        BallisticProtection.tickEquippedVest(entity, stack);
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // Applies at once rather than waiting for the next refresh tick, then makes sure the
        // stack's ballistic data is initialised.
        applyCuriosArmor(slotContext.entity());
        BallisticProtection.ensureInitialized(stack);
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // Removes both modifiers by their shared ids; the stack's ballistic data is left as it is.
        removeCuriosArmor(slotContext.entity());
    }

    // Server side only, once per second
    private static boolean shouldRefreshCuriosArmor(LivingEntity entity) {
        // False for a null entity; otherwise true only when the level's m_5776_ is false and
        // f_19797_ is a multiple of 20, e.g. 40 passes and 41 does not.
        return entity != null && !entity.m_9236_().m_5776_() && entity.f_19797_ % 20 == 0;
    }

    /**
     * Writes this variant's fixed armorValue and toughnessValue to the f_22284_ and f_22285_
     * attributes; a null entity or a level whose m_5776_ is true changes nothing.
     */
    private void applyCuriosArmor(LivingEntity entity) {
        if (entity == null || entity.m_9236_().m_5776_()) {
            return;
        }

        AttributeInstance armor = entity.m_21051_(Attributes.f_22284_);
        updateTransientModifier(armor, CURIOS_ARMOR_UUID,
                "SA Combat ballistic vest Curios armor", armorValue);

        AttributeInstance toughness = entity.m_21051_(Attributes.f_22285_);
        updateTransientModifier(toughness, CURIOS_TOUGHNESS_UUID,
                "SA Combat ballistic vest Curios toughness", toughnessValue);
    }

    // Replaces the modifier only when its amount has changed; non-positive amounts leave it removed
    private static void updateTransientModifier(AttributeInstance attribute, UUID uuid, String name, double amount) {
        // A missing attribute instance is skipped. The 0.0001 tolerance absorbs double rounding:
        // an existing 6.0 against a new 6.0 returns here, while 6.0 against 7.0 falls through to
        // drop the old modifier and add a 7.0 ADDITION modifier under the same uuid.
        if (attribute == null) {
            return;
        }

        AttributeModifier existing = attribute.m_22111_(uuid);
        if (existing != null && Math.abs(existing.m_22218_() - amount) < 0.0001D) {
            return;
        }

        // Removed first because the replacement reuses the same uuid.
        if (existing != null) {
            attribute.m_22120_(uuid);
        }
        if (amount > 0.0D) {
            attribute.m_22118_(new AttributeModifier(uuid, name, amount, AttributeModifier.Operation.ADDITION));
        }
    }

    private static void removeCuriosArmor(LivingEntity entity) {
        if (entity == null || entity.m_9236_().m_5776_()) {
            return;
        }

        AttributeInstance armor = entity.m_21051_(Attributes.f_22284_);
        if (armor != null) {
            armor.m_22120_(CURIOS_ARMOR_UUID);
        }

        AttributeInstance toughness = entity.m_21051_(Attributes.f_22285_);
        if (toughness != null) {
            toughness.m_22120_(CURIOS_TOUGHNESS_UUID);
        }
    }

    /**
     * Read-only accessors for the ballistic settings fixed in the constructor.
     */
    public int getBallisticMaxProtection() {
        return ballisticMaxProtection;
    }

    public int getMinAcceptedArmorPlateTier() {
        return minAcceptedArmorPlateTier;
    }

    public int getMaxAcceptedArmorPlateTier() {
        return maxAcceptedArmorPlateTier;
    }

    public int getBallisticResistanceAmplifier() {
        return ballisticResistanceAmplifier;
    }

    /**
     * Adds two lines: the variant's armor text in dark green, then the ballistic protection text
     * in gold. That second line takes the current and max protection from the stack through
     * BallisticProtection, not from this item's fields.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_(armorTooltipKey).m_130940_(ChatFormatting.DARK_GREEN));
        tooltip.add(Component.m_237110_("tooltip.sa_combat.ballistic.protection",
                        BallisticProtection.getProtectionForDisplay(stack),
                        BallisticProtection.getMaxProtection(stack))
                .m_130940_(ChatFormatting.GOLD));
    }
}
