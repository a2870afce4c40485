/*
 * Makes one armor piece of a set that can be worn in the vanilla armor slots or in Curios slots,
 * drawn through a GeckoLib armor renderer. Curios equip and unequip calls add and remove armor
 * modifiers through CuriosArmorSupport under a fixed set of UUIDs, and curioTick reapplies them
 * when the helper reports a refresh is due. Only the chestplate checks for a full set, gathering
 * pieces from both the armor slots and the Curios inventory. While the set is complete and
 * level.m_5776_() is false, it periodically grants two mob effects.
 */
package com.talnetro.sa_combat.item;

import com.talnetro.sa_combat.client.model.FirefighterSuitArmorModel;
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
import net.minecraft.world.effect.MobEffectInstance;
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

public class FirefighterSuitItem extends ArmorItem implements GeoItem, ICurioItem {
    /**
     * Effect length given to each MobEffectInstance, kept above the 20-step refresh gate so a
     * renewed effect still has time left; if the counter moves one per tick, 220 - 20 = 200 ticks
     * remain at each renewal.
     */
    private static final int EFFECT_DURATION_TICKS = 220;
    /**
     * Cached copy of every ArmorItem.Type; its length is the number of distinct piece types the
     * full-set check must find.
     */
    private static final ArmorItem.Type[] ARMOR_TYPES = ArmorItem.Type.values();
    /**
     * Eight fixed identifiers, so the modifiers added on equip are the same ones removed on
     * unequip or replaced on refresh; they differ from the set used by the hazmat suit.
     */
    private static final CuriosArmorSupport.ModifierIds CURIOS_MODIFIERS = new CuriosArmorSupport.ModifierIds(
            UUID.fromString("e90a8c09-7cab-423f-a651-dbf8ab97ea31"),
            UUID.fromString("bf2f5f17-4d11-4a25-a4b9-4830e237fb01"),
            UUID.fromString("d27c1faa-cfd3-4f14-bc13-ed13b408e923"),
            UUID.fromString("b657af42-22fe-40d3-8956-88a3ac14705b"),
            UUID.fromString("4c00a65a-9147-46dd-84da-920e55e6b502"),
            UUID.fromString("45d37e04-77c1-48de-9b23-83d8e6d0e157"),
            UUID.fromString("4b826d74-0a91-4ea2-a893-15cb5465de06"),
            UUID.fromString("fa0f9c5c-2201-40c3-b5a1-0e168342b0bb")
    );

    /**
     * Per-item GeckoLib instance cache, created once and handed out by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public FirefighterSuitItem(ArmorItem.Type type, Item.Properties properties) {
        super(SAArmorMaterials.FIREFIGHTER_SUIT, type, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // The renderer is built lazily on the first model request and then reused; prepForRender
        // runs every time so it picks up the current entity, stack, slot and original model before
        // being returned as the model.
        consumer.accept(new IClientItemExtensions() {
            private SAArmorRenderer<FirefighterSuitItem> renderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack,
                                                          EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                if (this.renderer == null) {
                    this.renderer = new SAArmorRenderer<>(new FirefighterSuitArmorModel());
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
        // Boots are accepted by any Curios slot that offers itself; every other piece must pass
        // CuriosArmorSupport.matchesSlot for its own type.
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
        // Only the chestplate runs the set check, so a full set grants the buffs once per pass
        // rather than once per piece; the % 20 gate limits the check and reapplication to every
        // twentieth value of the player's f_19797_ counter.
        if (!level.m_5776_() && this.m_266204_() == ArmorItem.Type.CHESTPLATE && player.f_19797_ % 20 == 0
                && hasFullFirefighterSet(player)) {
            applyFullSetBuffs(player);
        }
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        LivingEntity entity = slotContext.entity();
        // Reapplies this piece's Curios modifiers whenever the helper reports a refresh,
        // independent of the set bonus below.
        if (CuriosArmorSupport.shouldRefresh(entity)) {
            applyCuriosArmor(entity, this.m_266204_());
        }
        // Same gate as onArmorTick, with an added null check on the slot's entity.
        if (entity != null && !entity.m_9236_().m_5776_() && this.m_266204_() == ArmorItem.Type.CHESTPLATE
                && entity.f_19797_ % 20 == 0 && hasFullFirefighterSet(entity)) {
            applyFullSetBuffs(entity);
        }
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // Paired with onUnequip: the modifiers added here under CURIOS_MODIFIERS are the ones
        // removed there.
        applyCuriosArmor(slotContext.entity(), this.m_266204_());
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        removeCuriosArmor(slotContext.entity(), this.m_266204_());
    }

    private static void applyCuriosArmor(LivingEntity entity, ArmorItem.Type type) {
        CuriosArmorSupport.applyBalanced(entity, type, SAArmorMaterials.FIREFIGHTER_SUIT, CURIOS_MODIFIERS,
                "SA Combat firefighter");
    }

    private static void removeCuriosArmor(LivingEntity entity, ArmorItem.Type type) {
        CuriosArmorSupport.removeBalanced(entity, type, CURIOS_MODIFIERS);
    }

    /**
     * Collects piece types into an EnumSet, so a type found twice counts once. Example: helmet and
     * chestplate in armor slots plus leggings and boots in Curios slots form a union covering
     * every type, and the result is true. Without a Curios inventory the Optional is empty, so the
     * result is false unless the armor slots alone complete the set.
     */
    private static boolean hasFullFirefighterSet(LivingEntity entity) {
        EnumSet<ArmorItem.Type> equippedPieces = EnumSet.noneOf(ArmorItem.Type.class);
        for (ArmorItem.Type type : ARMOR_TYPES) {
            if (isFirefighterPiece(entity.m_6844_(CuriosArmorSupport.slotFor(type)), type)) {
                equippedPieces.add(type);
            }
        }
        // Skips the Curios lookup when the armor slots alone hold every piece.
        if (equippedPieces.size() == ARMOR_TYPES.length) {
            return true;
        }

        return CuriosApi.getCuriosInventory(entity).map(handler -> {
            // Curios pieces count by their own type, whichever Curios slot holds them.
            for (SlotResult result : handler.findCurios(stack -> stack.m_41720_() instanceof FirefighterSuitItem)) {
                Item resultItem = result.stack().m_41720_();
                if (resultItem instanceof FirefighterSuitItem item) {
                    equippedPieces.add(item.m_266204_());
                }
            }
            return equippedPieces.size() == ARMOR_TYPES.length;
        }).orElse(false);
    }

    private static boolean isFirefighterPiece(ItemStack stack, ArmorItem.Type type) {
        // A piece counts only if the stack is not m_41619_(), holds a FirefighterSuitItem, and
        // that item's type matches the slot being checked; a piece of another type in that slot is
        // ignored.
        return !stack.m_41619_()
                && stack.m_41720_() instanceof FirefighterSuitItem item
                && item.m_266204_() == type;
    }

    private static void applyFullSetBuffs(LivingEntity entity) {
        // Both effects use amplifier 0 with the flags true, false, true and last
        // EFFECT_DURATION_TICKS each.
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19607_, EFFECT_DURATION_TICKS, 0, true, false, true));
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, EFFECT_DURATION_TICKS, 0, true, false, true));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Adds two translated lines to the supplied tooltip list: the armor line in dark green and
        // the buffs line in gold.
        tooltip.add(Component.m_237115_("tooltip.sa_combat.firefighter_suit.armor").m_130940_(ChatFormatting.DARK_GREEN));
        tooltip.add(Component.m_237115_("tooltip.sa_combat.firefighter_suit.buffs").m_130940_(ChatFormatting.GOLD));
    }
}
