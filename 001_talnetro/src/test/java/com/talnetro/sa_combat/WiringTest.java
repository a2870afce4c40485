/*
 * Boots the mod and checks its wiring. Six data reload listener classes must each be matched by
 * some registered listener, and the command tree must have an "sa_merchant" child. The client
 * subscriber SACombatClient must be registered, while FlashlightImpactLight must not be.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.talnetro.sa_combat.blueprint.BlueprintDefinitionReloadListener;
import com.talnetro.sa_combat.client.SACombatClient;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentReloadListener;
import com.talnetro.sa_combat.combat.modifier.WeaponModifierReloadListener;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeReloadListener;
import com.talnetro.sa_combat.combat.weapon.WeaponSlotProfileReloadListener;
import com.talnetro.sa_combat.trade.MerchantTradeReloadListener;
import com.talnetro.sa_survival.client.flashlight.FlashlightImpactLight;

import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;

class WiringTest {
    @Test
    void dataReloadListenersAndCommandsAreJoined() {
        ModLoader loader = TestGame.boot();
        // Each class is checked separately, so a failure names the missing one.
        for (Class<?> listener : List.of(BlueprintDefinitionReloadListener.class, WeaponAttachmentReloadListener.class,
                WeaponModifierReloadListener.class, WeaponUpgradeReloadListener.class,
                WeaponSlotProfileReloadListener.class, MerchantTradeReloadListener.class)) {
            // isInstance also accepts subclasses. The assertion message is the class's simple
            // name.
            assertTrue(loader.getReloadListeners().stream().anyMatch(listener::isInstance), listener.getSimpleName());
        }
        // registerCommands builds the tree. getChild returns null when no "sa_merchant" literal
        // was registered.
        assertNotNull(loader.registerCommands().getRoot().getChild("sa_merchant"));
    }

    @Test
    void subscribersFollowTheirSideAndModId() {
        ModLoader loader = TestGame.boot();
        // The subscriber list is matched on its exact type, not on subclasses.
        assertTrue(loader.getSubscribers().stream().anyMatch(s -> s.type() == SACombatClient.class));
        // modid "sa_survival" names the older standalone mod, which is not loaded
        assertFalse(loader.getSubscribers().stream().anyMatch(s -> s.type() == FlashlightImpactLight.class));
    }
}
