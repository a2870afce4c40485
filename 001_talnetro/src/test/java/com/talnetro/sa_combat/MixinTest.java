/*
 * Checks the mod's mixins through the game's own calls. The first test breaks a bat in hand and a
 * worn chestplate under a mob's hit, and expects one break sound each and no broadcast; a plain
 * item instead adds no sound and records entity event 47. The second test holds the nail gun on
 * the client and presses attack and use, and expects no key-mapping event and an unchanged hand
 * height. With an empty hand, three events fire; with a bandage, using it lowers the hand height.
 * KEY_EVENTS counts those events through a listener registered once when the class loads.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.Mixins;

// The mod's mixin config is applied by the host; each injected handler runs at its target's HEAD as the game calls it.
class MixinTest {
    /**
     * Counts every key-mapping event posted since class load; tests read it before and after an
     * action and compare the difference.
     */
    private static final AtomicInteger KEY_EVENTS = new AtomicInteger();

    static {
        // Highest priority, and true to receive cancelled events, so events another listener
        // cancels are still counted.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, true, InputEvent.InteractionKeyMappingTriggered.class,
                event -> KEY_EVENTS.incrementAndGet());
    }

    private static long breakSounds(ServerPlayer player) {
        // Sounds are compared by identity, so only that one sound event instance is counted.
        return player.m_9236_().playedSounds.stream().filter(s -> s == SoundEvents.f_12018_).count();
    }

    // The game's hurtAndBreak as items call it, with the vanilla break broadcast for the hand when the stack breaks.
    private static void breakInHand(ServerPlayer player, ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // The stack starts one point short of breaking, so the single point passed on the next
        // line empties it, which the assertion then checks.
        stack.m_41721_(stack.m_41776_() - 1);
        stack.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
        assertTrue(stack.m_41619_());
    }

    @Test
    void breakBroadcastPlaysTheModsBreakSoundForItsItemsOnly() {
        TestGame.boot();
        assertTrue(Mixins.getConfigs().contains("sa_combat.mixins.json"));
        ServerPlayer player = TestGame.join("breaker");
        long sounds = breakSounds(player);
        // Baselines, so the assertions compare differences rather than totals left over from
        // earlier tests.
        int broadcasts = player.m_9236_().broadcastEntityEvents.size();
        breakInHand(player, new ItemStack(ModItems.BASEBALL_BAT.get()));
        assertEquals(sounds + 1, breakSounds(player));
        assertEquals(broadcasts, player.m_9236_().broadcastEntityEvents.size(), "no vanilla broadcast");
        ItemStack plate = new ItemStack(ModItems.SCRAP_CHESTPLATE.get());
        plate.m_41721_(plate.m_41776_() - 1); // worn out
        player.m_8061_(EquipmentSlot.CHEST, plate);
        player.m_6469_(player.m_269291_().m_269333_(new TestMob(TestMob.TYPE, player.m_9236_())), 4.0F); // a mob's hit
        assertTrue(plate.m_41619_(), "the hit wore the chestplate out");
        assertEquals(sounds + 2, breakSounds(player));

        // another mod's item keeps the vanilla broadcast (entity event 47: main hand)
        breakInHand(player, new ItemStack(new Item(new Item.Properties().m_41503_(10))));
        assertEquals(sounds + 2, breakSounds(player));
        // broadcasts was the list size before this break, so that index holds the first event
        // recorded by it; element 1 is the event id.
        assertEquals(47, player.m_9236_().broadcastEntityEvents.get(broadcasts)[1]);
    }

    @Test
    void nailGunCancelsTheClientsMeleeSwingUseAndReequipAnimation() {
        TestGame.join("gunner");
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(null);
        Player client = minecraft.f_91074_;
        KeyMapping attack = minecraft.f_91066_.f_92096_;
        KeyMapping use = minecraft.f_91066_.f_92095_;
        ItemInHandRenderer hands = minecraft.f_91063_.f_109055_;

        client.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NAIL_GUN.get()));
        for (int i = 0; i < 3; i++) {
            minecraft.tick(); // the hands rise into view
        }
        int events = KEY_EVENTS.get();
        attack.press();
        use.press();
        minecraft.tick();
        attack.m_7249_(false);
        use.m_7249_(false);
        assertEquals(events, KEY_EVENTS.get(), "startAttack and startUseItem cancelled at HEAD");
        hands.m_109320_(InteractionHand.MAIN_HAND);
        // A height of 1.0 means the hand did not dip; the bandage case below shows a real use
        // pulling it under 1.0.
        assertEquals(1.0F, hands.handHeight(InteractionHand.MAIN_HAND));

        client.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        attack.press();
        use.press();
        minecraft.tick();
        attack.m_7249_(false);
        use.m_7249_(false);
        assertEquals(events + 3, KEY_EVENTS.get(), "an attack, then a use offered to each hand");
        assertEquals(1.0F, hands.handHeight(InteractionHand.MAIN_HAND), "nothing used");

        // an item whose use takes the action: the use key reaches itemUsed, which the mixin lets through
        client.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SASurvivalItems.BANDAGE.get()));
        use.press();
        minecraft.tick();
        use.m_7249_(false);
        assertTrue(hands.handHeight(InteractionHand.MAIN_HAND) < 1.0F, "re-equipped");
    }
}
