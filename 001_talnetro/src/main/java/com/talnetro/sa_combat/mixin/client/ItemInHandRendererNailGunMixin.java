/*
 * Cancels ItemInHandRenderer.itemUsed at its head when it is called for the main hand while the
 * local player's main-hand item is a NailGunItem or CompoundBowItem. With require = 0, the mixin
 * still applies without error if the itemUsed target is not found.
 */
package com.talnetro.sa_combat.mixin.client;

import com.talnetro.sa_combat.combat.weapon.CompoundBowItem;
import com.talnetro.sa_combat.combat.weapon.NailGunItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererNailGunMixin {
    @Inject(method = "itemUsed", at = @At("HEAD"), cancellable = true, require = 0)
    private void saCombat$cancelNailGunItemUsed(InteractionHand hand, CallbackInfo ci) {
        Player player = Minecraft.m_91087_().f_91074_;
        // Off-hand calls and a null player fall through to the vanilla method untouched.
        if (player == null || hand != InteractionHand.MAIN_HAND) return;
        if (player.m_21205_().m_41720_() instanceof NailGunItem || player.m_21205_().m_41720_() instanceof CompoundBowItem) {
            ci.cancel();
        }
    }
}
