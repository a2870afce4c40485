/*
 * Makes one piece of an improvised hazmat armor set that works in vanilla armor slots and in
 * Curios slots, drawn with a GeckoLib-based armor renderer. Curios equip and unequip add and
 * remove armor modifiers via CuriosArmorSupport under this item's own fixed UUIDs, and curioTick
 * reapplies them whenever a refresh is reported. The chestplate alone checks whether every piece
 * type is worn across both inventories. While that holds, it strips two mob effects from the
 * wearer on each qualifying tick.
 */
package com.talnetro.sa_combat.item;

import com.talnetro.sa_combat.client.model.ImprovisedHazmatSuitArmorModel;
import com.talnetro.sa_combat.client.render.SAArmorRenderer;
import com.talnetro.sa_combat.combat.armor.CuriosArmorSupport;
import com.talnetro.sa_combat.combat.armor.SAArmorMaterials;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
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

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class ImprovisedHazmatSuitItem extends ArmorItem implements GeoItem, ICurioItem {
    /**
     * Every ArmorItem.Type, read once; the full-set check succeeds only when it has found a piece
     * for each entry.
     */
    private static final ArmorItem.Type[] ARMOR_TYPES = ArmorItem.Type.values();
    /**
     * Fixed identifiers keep the modifiers from applyCuriosArmor and removeCuriosArmor matched
     * across equip, unequip and refresh; they are separate from the firefighter suit's set.
     */
    private static final CuriosArmorSupport.ModifierIds CURIOS_MODIFIERS = new CuriosArmorSupport.ModifierIds(
            UUID.fromString("b8f883cf-fb0f-48b5-b194-e22049607d11"),
            UUID.fromString("b5cb1830-b412-494b-b5d5-a4fe3ea1f122"),
            UUID.fromString("1a38e60d-0dbd-498e-892d-b0c058238133"),
            UUID.fromString("c19ae65c-9477-434e-a1cc-b1447e7df144"),
            UUID.fromString("05a621f6-98e7-4c82-a3e4-0899acb8a155"),
            UUID.fromString("3381dc39-0ac2-48cc-b4f5-c8c4983d0166"),
            UUID.fromString("506cd257-ca61-42ca-b3b2-2a41c770d177"),
            UUID.fromString("a6f0bc51-a56e-4366-b468-a17686afd188")
    );

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public ImprovisedHazmatSuitItem(ArmorItem.Type type, Item.Properties properties) {
        super(SAArmorMaterials.IMPROVISED_HAZMAT_SUIT, type, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // One renderer per extension, made on first use; each request re-prepares it with the
        // current entity, stack, slot and base model before returning it.
        consumer.accept(new IClientItemExtensions() {
            private SAArmorRenderer<ImprovisedHazmatSuitItem> renderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack,
                                                          EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                if (this.renderer == null) {
                    this.renderer = new SAArmorRenderer<>(new ImprovisedHazmatSuitArmorModel());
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
        return this.cache;
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Boots fit any Curios slot offered; other types need CuriosArmorSupport.matchesSlot to
        // agree with their type.
        if (this.m_266204_() == ArmorItem.Type.BOOTS) {
            return true;
        }
        return CuriosArmorSupport.matchesSlot(slotContext, this.m_266204_());
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return this.canEquip(slotContext, stack);
    }

    @Override
    public void onArmorTick(ItemStack stack, Level level, Player player) {
        // Unlike the firefighter suit there is no % 20 gate, so the set check and effect removal
        // run on every call, and a blocked effect gained between calls is removed on the next one.
        // Only the chestplate runs it, so the work is not repeated by each piece.
        if (!level.m_5776_() && this.m_266204_() == ArmorItem.Type.CHESTPLATE && hasFullHazmatSet(player)) {
            removeBlockedEffects(player);
        }
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        LivingEntity entity = slotContext.entity();
        // Whether the modifiers need reapplying is decided by CuriosArmorSupport, separately from
        // the set bonus.
        if (CuriosArmorSupport.shouldRefresh(entity)) {
            applyCuriosArmor(entity, this.m_266204_());
        }
        // Mirrors onArmorTick for a chestplate worn in a Curios slot, adding a null check on the
        // slot's entity.
        if (entity != null && !entity.m_9236_().m_5776_() && this.m_266204_() == ArmorItem.Type.CHESTPLATE
                && hasFullHazmatSet(entity)) {
            removeBlockedEffects(entity);
        }
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // Paired with onUnequip: both pass this piece's type and CURIOS_MODIFIERS, so removal
        // targets exactly what was added.
        applyCuriosArmor(slotContext.entity(), this.m_266204_());
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        removeCuriosArmor(slotContext.entity(), this.m_266204_());
    }

    private static void applyCuriosArmor(LivingEntity entity, ArmorItem.Type type) {
        CuriosArmorSupport.applyBalanced(entity, type, SAArmorMaterials.IMPROVISED_HAZMAT_SUIT, CURIOS_MODIFIERS,
                "SA Combat improvised hazmat");
    }

    private static void removeCuriosArmor(LivingEntity entity, ArmorItem.Type type) {
        CuriosArmorSupport.removeBalanced(entity, type, CURIOS_MODIFIERS);
    }

    /**
     * Armor slots are checked first, each only for the piece of its own type; the Curios inventory
     * is searched only if some type is still missing. The EnumSet ignores duplicates, so two
     * Curios helmets cannot stand in for missing boots. With no Curios inventory the Optional is
     * empty and the result is false.
     */
    private static boolean hasFullHazmatSet(LivingEntity entity) {
        EnumSet<ArmorItem.Type> equippedPieces = EnumSet.noneOf(ArmorItem.Type.class);
        for (ArmorItem.Type type : ARMOR_TYPES) {
            ItemStack stack = entity.m_6844_(CuriosArmorSupport.slotFor(type));
            if (isHazmatPiece(stack, type)) {
                equippedPieces.add(type);
            }
        }
        if (equippedPieces.size() == ARMOR_TYPES.length) {
            return true;
        }

        return CuriosApi.getCuriosInventory(entity).map(handler -> {
            // The type of each hazmat item found is added, whatever Curios slot it sits in.
            for (SlotResult result : handler.findCurios(stack -> stack.m_41720_() instanceof ImprovisedHazmatSuitItem)) {
                Item resultItem = result.stack().m_41720_();
                if (resultItem instanceof ImprovisedHazmatSuitItem item) {
                    equippedPieces.add(item.m_266204_());
                }
            }
            return equippedPieces.size() == ARMOR_TYPES.length;
        }).orElse(false);
    }

    private static boolean isHazmatPiece(ItemStack stack, ArmorItem.Type type) {
        // Empty stacks (m_41619_()), other items, and pieces whose type differs from the slot's
        // all fail.
        return !stack.m_41619_()
                && stack.m_41720_() instanceof ImprovisedHazmatSuitItem item
                && item.m_266204_() == type;
    }

    private static void removeBlockedEffects(LivingEntity entity) {
        // The two MobEffects passed here are the ones the full set clears.
        entity.m_21195_(MobEffects.f_19614_);
        entity.m_21195_(MobEffects.f_19615_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Appends two translated tooltip lines: armor in dark green, bonus in gold.
        tooltip.add(Component.m_237115_("tooltip.sa_combat.improvised_hazmat_suit.armor").m_130940_(ChatFormatting.DARK_GREEN));
        tooltip.add(Component.m_237115_("tooltip.sa_combat.improvised_hazmat_suit.bonus").m_130940_(ChatFormatting.GOLD));
    }
}
