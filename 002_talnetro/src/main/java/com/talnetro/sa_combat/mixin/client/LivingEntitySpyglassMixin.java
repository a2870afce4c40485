/*
 * Makes LivingEntity.isScoping return true for the local player whenever
 * TacticalCrossbowScopeClient reports scoping with a scoped crossbow, by cancelling at the method
 * head. In every other case nothing is set and the original check runs.
 */
package com.talnetro.sa_combat.mixin.client;

import com.talnetro.sa_combat.client.scope.TacticalCrossbowScopeClient;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntitySpyglassMixin {
    @Inject(method = "isScoping", at = @At("HEAD"), cancellable = true)
    private void sa_combat$scopedTacticalCrossbow(CallbackInfoReturnable<Boolean> cir) {
        // The cast through Object is needed because the compiler does not treat the mixin class as
        // a LivingEntity.
        LivingEntity self = (LivingEntity) (Object) this;
        if (self instanceof LocalPlayer player && TacticalCrossbowScopeClient.isScopingWithScopedCrossbow(
                player
        )) {
            cir.setReturnValue(true);
        }
    }
}
