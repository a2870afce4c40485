/*
 * Adds weapon reach bonuses to the Better Combat attack range by reaching the library through
 * reflection, so nothing here needs it at compile time. register looks up the extension classes
 * and hands the library a callback. On each call the callback reads the player from the attack
 * context and answers with an ADD modifier holding the larger bonus of two stacks taken from that
 * player. A static flag stops a second registration once one has succeeded.
 */
package com.talnetro.sa_combat.client.compat;

import com.talnetro.sa_combat.SACombat;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.function.Function;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class BetterCombatRangeCompat {
    /**
     * Set only after the library accepted the callback, so a failed attempt can be retried by a
     * later call.
     */
    private static boolean registered;

    private BetterCombatRangeCompat() {
    }

    public static void register() {
        if (registered) {
            return;
        }

        try {
            Class<?> extensionsClass = Class.forName("net.bettercombat.api.client.AttackRangeExtensions");
            Class<?> operationClass = Class.forName("net.bettercombat.api.client.AttackRangeExtensions$Operation");
            Class<?> modifierClass = Class.forName("net.bettercombat.api.client.AttackRangeExtensions$Modifier");
            // Operation is looked up at run time, so a raw Enum.valueOf picks its ADD constant
            // without a compile-time type.
            @SuppressWarnings({ "rawtypes", "unchecked" })
            Object addOperation = Enum.valueOf((Class) operationClass, "ADD");
            Constructor<?> modifierConstructor = modifierClass.getDeclaredConstructor(double.class, operationClass);
            Method registerMethod = extensionsClass.getMethod("register", Function.class);

            Function<Object, Object> source = context -> {
                try {
                    Object playerObject = context.getClass().getMethod("player").invoke(context);
                    if (playerObject instanceof Player player) {
                        // The larger of the two stacks' bonuses wins rather than their sum: 1.5
                        // and 0.5 give 1.5.
                        double reachBonus = Math.max(reachBonus(player.m_21205_()),
                                reachBonus(player.m_21206_()));
                        return modifierConstructor.newInstance(reachBonus, addOperation);
                    }
                    return modifierConstructor.newInstance(0.0D, addOperation);
                } catch (Throwable ignored) {
                    try {
                        return modifierConstructor.newInstance(0.0D, addOperation);
                    } catch (Throwable fallbackError) {
                        return null;
                    }
                }
            };
            registerMethod.invoke(null, source);
            registered = true;
            SACombat.LOGGER.info("Registered Better Combat attack range compatibility");
        } catch (ClassNotFoundException ignored) {
            // Better Combat client extension points are optional.
        } catch (Throwable throwable) {
            // Other failures, such as a changed constructor or method signature, are logged and
            // leave registered false.
            SACombat.LOGGER.warn("Could not register Better Combat attack range compatibility", throwable);
        }
    }

    private static double reachBonus(ItemStack stack) {
        // A null or empty stack adds no reach.
        if (stack == null || stack.m_41619_()) {
            return 0.0D;
        }
        // Upgrade and attachment bonuses are added, and a negative total is raised to zero: 1.0
        // and -1.5 give 0.0.
        return Math.max(0.0D, WeaponUpgradeData.getReachBonus(stack) + WeaponAttachmentData.getReachBonus(stack));
    }
}
