/*
 * Blocks three client input paths in Minecraft while the local player's main-hand item is a
 * NailGunItem or CompoundBowItem. startAttack is forced to return false, and continueAttack and
 * startUseItem are cancelled at their head. All three share saCombat$isHoldingNailGun, which reads
 * the f_91074_ player field of this Minecraft instance.
 */
package com.talnetro.sa_combat.mixin.client;

import com.talnetro.sa_combat.combat.weapon.CompoundBowItem;
import com.talnetro.sa_combat.combat.weapon.NailGunItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class MinecraftNailGunInputMixin {
    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void saCombat$cancelNailGunMeleeSwing(CallbackInfoReturnable<Boolean> cir) {
        if (saCombat$isHoldingNailGun()) {
            // Setting a return value also cancels the method, so startAttack reports false to its
            // caller without running its body.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "continueAttack", at = @At("HEAD"), cancellable = true)
    private void saCombat$cancelNailGunBlockAttack(boolean attackKeyDown, CallbackInfo ci) {
        if (saCombat$isHoldingNailGun()) {
            ci.cancel();
        }
    }

    @Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
    private void saCombat$cancelNailGunUseSwing(CallbackInfo ci) {
        if (saCombat$isHoldingNailGun()) {
            ci.cancel();
        }
    }

    @Unique
    private boolean saCombat$isHoldingNailGun() {
        Minecraft minecraft = (Minecraft) (Object) this;
        LocalPlayer player = minecraft.f_91074_;
        // A null player gives false, so all three vanilla methods then run normally.
        return player != null && (player.m_21205_().m_41720_() instanceof NailGunItem || player.m_21205_().m_41720_() instanceof CompoundBowItem);
    }
}
