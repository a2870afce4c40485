/*
 * Intercepts both broadcastBreakEvent overloads of LivingEntity at their head: the slot variant
 * looks up the stack with m_6844_(slot) and the hand variant with m_21120_(hand), and both pass it
 * with the entity to saCombat$handleBreak. When that helper returns true, the vanilla method is
 * cancelled and its broadcast never runs; otherwise it continues unchanged.
 */
package com.talnetro.sa_combat.mixin;

import com.talnetro.sa_combat.util.ItemBreakEffects;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityBreakBroadcastMixin {
    @Inject(method = "broadcastBreakEvent(Lnet/minecraft/world/entity/EquipmentSlot;)V", at = @At("HEAD"), cancellable = true)
    private void saCombat$suppressSlotBreakParticles(EquipmentSlot slot, CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        if (saCombat$handleBreak(entity, entity.m_6844_(slot))) {
            ci.cancel();
        }
    }

    @Inject(method = "broadcastBreakEvent(Lnet/minecraft/world/InteractionHand;)V", at = @At("HEAD"), cancellable = true)
    private void saCombat$suppressHandBreakParticles(InteractionHand hand, CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        if (saCombat$handleBreak(entity, entity.m_21120_(hand))) {
            ci.cancel();
        }
    }

    // On the server, plays the mod's own break effects for its items instead of the vanilla broadcast
    @Unique
    private static boolean saCombat$handleBreak(LivingEntity entity, ItemStack stack) {
        // Both checks must pass: m_5776_ on the entity's level must be false, and
        // ItemBreakEffects.isSaCombatItem must accept the stack. Returning true is the signal that
        // makes each caller cancel.
        if (!entity.m_9236_().m_5776_() && ItemBreakEffects.isSaCombatItem(stack)) {
            ItemBreakEffects.play(entity);
            return true;
        }
        return false;
    }
}
