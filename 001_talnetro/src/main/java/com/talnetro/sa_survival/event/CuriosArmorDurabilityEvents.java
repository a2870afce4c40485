/*
 * Wears down this module's Curios clothing when its wearer is hurt on the server. onLivingHurt
 * filters the event and works out one durability cost for the hit. It then applies that cost to
 * every equipped Curios stack that shouldDamageSurvivalCuriosArmor accepts. That filter asks
 * SACuriosArmorBalance how much armor or toughness the stack would add in its preferred vanilla
 * slot, and charges only pieces that add some.
 */
package com.talnetro.sa_survival.event;

import com.talnetro.sa_survival.item.clothing.ClothingStorageItem;
import com.talnetro.sacore.system.util.SACuriosArmorBalance;

import java.util.List;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * 受击时按规则扣除 Curios 服装的耐久
 *
 * 如果当前减伤链路没有吃到任何护甲或韧性收益, 就不会额外掉耐久
 * 伤害值除以 4 后向上取整, 但至少掉1点耐久
 */
@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CuriosArmorDurabilityEvents {
    private CuriosArmorDurabilityEvents() {}

    /**
     * 监听实体受击事件并处理伤害到耐久转换
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_() || event.getAmount() <= 0.0F) {
            // 逻辑仅在服务端处理, 非正伤害跳过
            return;
        }

        if (event.getSource().m_269533_(DamageTypeTags.f_268490_)) {
            // 无视护甲的伤害直接忽略
            return;
        }

        // Example: 6 damage gives 6 / 4 = 1.5, rounded up to 2. A 0.5 hit gives 0.125, rounded up
        // to 1.
        int durabilityDamage = Math.max(1, Mth.m_14167_(event.getAmount() / 4.0F));

        CuriosApi.getCuriosInventory(entity).ifPresent(curios -> {
            // Each matching stack pays the full cost, so wearing three pieces costs each of them
            // the same amount.
            List<SlotResult> results = curios.findCurios(stack -> shouldDamageSurvivalCuriosArmor(entity, stack));
            for (SlotResult result : results) {
                ItemStack stack = result.stack();
                if (stack.m_41619_()) {
                    continue;
                }

                // The on-break callback is empty, so nothing extra runs here when a piece breaks.
                stack.m_41622_(durabilityDamage, entity, ignored -> {});
            }
        });
    }

    /**
     * 判断该 Curios 槽位的物品是否满足耐久伤害消耗条件
     */
    private static boolean shouldDamageSurvivalCuriosArmor(LivingEntity entity, ItemStack stack) {
        // Empty stacks and stacks that cannot take damage are rejected before any attribute
        // lookup.
        if (stack.m_41619_() || !stack.m_41763_()) {
            return false;
        }

        if (!(stack.m_41720_() instanceof ClothingStorageItem clothingItem)) {
            // 只处理本模组的 Curios 服装, 其他护甲物品不参与
            return false;
        }

        EquipmentSlot vanillaSlot = clothingItem.getPreferredEquipmentSlot();
        double armorValue = SACuriosArmorBalance.getStackAttribute(stack, vanillaSlot, Attributes.f_22284_);
        double toughnessValue = SACuriosArmorBalance.getStackAttribute(
                stack,
                vanillaSlot,
                Attributes.f_22285_
        );
        // A piece that would add zero armor and zero toughness in its slot is left untouched, even
        // if its stack carries those attributes.
        return SACuriosArmorBalance.getArmorToApply(entity, vanillaSlot, armorValue) > 0.0
                || SACuriosArmorBalance.getToughnessToApply(entity, vanillaSlot, toughnessValue) > 0.0;
    }
}
