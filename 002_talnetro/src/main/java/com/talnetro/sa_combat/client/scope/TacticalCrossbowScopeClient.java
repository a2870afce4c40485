/*
 * Watches the local player each client tick and plays one sound when they start aiming through a
 * crossbow fitted with a spyglass attachment, and another when they stop. Aiming requires that no
 * screen is open, that an options check passes, that either a player check or a key-binding check
 * passes, and that one of the player's two hand stacks is a scoped tactical crossbow. The static
 * flag holds the previous tick's result, so a sound plays only on a change.
 */
package com.talnetro.sa_combat.client.scope;

import com.talnetro.sa_combat.combat.weapon.TacticalCrossbowItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TacticalCrossbowScopeClient {
    private static boolean wasScoping;

    private TacticalCrossbowScopeClient() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Acting only in the END phase evaluates the state once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        boolean scoping = player != null && isScopingWithScopedCrossbow(player);

        // The null guard means that when the player disappears while aiming, the flag resets to
        // false silently, with no stop sound.
        if (scoping != wasScoping && player != null) {
            minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(
                    scoping ? SoundEvents.f_144231_ : SoundEvents.f_144232_,
                    1.0F
            ));
        }

        wasScoping = scoping;
    }

    public static boolean isScopingWithScopedCrossbow(LocalPlayer player) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (player == null || minecraft.f_91080_ != null) {
            return false;
        }
        if (!minecraft.f_91066_.m_92176_().m_90612_()) {
            return false;
        }
        if (!player.m_6144_() && !minecraft.f_91066_.f_92090_.m_90857_()) {
            return false;
        }

        // Both stacks are checked, so a scoped crossbow in either one counts.
        return isScopedTacticalCrossbow(player.m_21205_()) || isScopedTacticalCrossbow(player.m_21206_());
    }

    private static boolean isScopedTacticalCrossbow(ItemStack stack) {
        // The attachment check runs last, after the stack is known to be a tactical crossbow.
        return !stack.m_41619_()
                && stack.m_41720_() instanceof TacticalCrossbowItem
                && TacticalCrossbowItem.hasAttachment(stack, "spyglass");
    }
}
