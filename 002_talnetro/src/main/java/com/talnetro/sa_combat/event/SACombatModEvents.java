/*
 * Registers the merchant entity's attributes on the mod bus during EntityAttributeCreationEvent,
 * built from MerchantEntity.createAttributes.
 */
package com.talnetro.sa_combat.event;

import com.talnetro.sa_combat.entity.merchant.MerchantEntity;
import com.talnetro.sa_combat.registry.ModEntities;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SACombatModEvents {
    private SACombatModEvents() {
    }

    @SubscribeEvent
    public static void registerEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.MERCHANT.get(), MerchantEntity.createAttributes().m_22265_());
    }
}
