/*
 * Two end-to-end tests of the merchant. The first shows that the spawn command fails at permission
 * level 0 and works at level 2. It then follows one bandage purchase from the initial menu into
 * the trade menu. A click without batteries leaves the inventory as it was and the client hears
 * the no-cash sound; a click with three batteries trades two of them for one bandage. The second
 * test swaps in a config with short wandering-merchant timings and ticks the server through one
 * scheduled visit, its stay and its departure, then restores the saved config in a finally block.
 * The helpers find merchants near a point, count an item across the main inventory and decode the
 * sound carried by the last channel message.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.talnetro.sa_combat.client.screen.merchant.MerchantInitialScreen;
import com.talnetro.sa_combat.client.screen.merchant.MerchantTradeScreen;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.talnetro.sa_combat.config.MerchantCurrencyConfig;
import com.talnetro.sa_combat.entity.merchant.MerchantEntity;
import com.talnetro.sa_combat.entity.merchant.MerchantSpawnSavedData;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.network.packet.PlayMerchantSoundS2CPacket;
import com.talnetro.sa_combat.screen.MerchantInitialMenu;
import com.talnetro.sa_combat.screen.MerchantTradeMenu;
import com.talnetro.sa_combat.sound.MerchantSoundProfile;
import com.talnetro.sa_combat.trade.MerchantTradeData;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class MerchantTest {
    @Test
    void anOperatorSpawnsTheMerchantAndAPlayerTradesWithIt() throws CommandSyntaxException, InterruptedException {
        // Both command sources below run against the dispatcher returned here, so the failing and
        // the succeeding spawn go through the same registered command.
        ModLoader loader = TestGame.boot();
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.join("Trader");
        player.m_6034_(300.5D, 64.0D, 300.5D);
        CommandDispatcher<CommandSourceStack> dispatcher = loader.registerCommands();

        Vec3 at = new Vec3(302.5D, 64.0D, 300.5D);
        // The last constructor argument is the permission level: at 0 the dispatcher rejects the
        // command with a syntax exception and no merchant appears, while at 2 below it runs and
        // returns 1.
        CommandSourceStack guest = new CommandSourceStack(level, at, 0);
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("/sa_merchant spawn", guest));
        assertTrue(merchantsNear(level, at).isEmpty());
        CommandSourceStack operator = new CommandSourceStack(level, at, 2);
        assertEquals(1, dispatcher.execute("/sa_merchant spawn", operator));
        // The success text is the translation key followed by its arguments: the spawn point's
        // block coordinates (302.5, 64.0, 300.5 become 302, 64, 300) and the dimension.
        assertEquals("command.sa_combat.merchant.spawned[302, 64, 300, minecraft:overworld]",
                operator.successes.get(0).getString());
        // get(0) relies on the spawn having put exactly the merchant found in the 4-block box
        // around the spawn point.
        MerchantEntity merchant = merchantsNear(level, at).get(0);
        assertEquals(1.0D, merchant.m_21133_(Attributes.f_22278_)); // its own knockback resistance

        player.m_5706_(merchant);
        // The checks after the player's call on the merchant expect it unchanged, still alive at
        // 20 health.
        assertTrue(merchant.m_6084_());
        assertEquals(20.0F, merchant.m_21223_());

        player.m_36157_(merchant, InteractionHand.MAIN_HAND);
        MerchantInitialMenu initial = assertInstanceOf(MerchantInitialMenu.class, player.f_36096_);
        assertInstanceOf(MerchantInitialScreen.class, Minecraft.m_91087_().f_91080_);
        // Sending the buy button id with the initial menu's container id must replace the player's
        // menu with the trade menu, and the client screen must follow it.
        Minecraft.m_91087_().f_91072_.m_105208_(initial.f_38840_, MerchantInitialMenu.BUTTON_OPEN_BUY);
        MerchantTradeMenu trade = assertInstanceOf(MerchantTradeMenu.class, player.f_36096_);
        MerchantTradeScreen screen = assertInstanceOf(MerchantTradeScreen.class, Minecraft.m_91087_().f_91080_);
        // the field_medic.json trade, as the client got it: 2 batteries for a bandage
        Item battery = ForgeRegistries.ITEMS.getValue(new ResourceLocation("sa_core", "battery"));
        Item bandage = ForgeRegistries.ITEMS.getValue(new ResourceLocation("sa_combat", "bandage"));
        List<MerchantTradeData.MerchantTradeEntry> offered = screen.m_6262_().getTrades();
        // The trade is located by its id rather than by its position in the list; if the id were
        // absent, indexOf would give -1 and get would throw.
        int index = offered.stream().map(MerchantTradeData.MerchantTradeEntry::id).toList()
                .indexOf(new ResourceLocation("sa_combat", "field_medic/buy/0"));
        assertEquals(bandage, offered.get(index).resultTemplate().m_41720_());
        assertEquals(2, offered.get(index).costCount());

        // without the cost nothing changes hands
        int buyBandage = MerchantTradeMenu.encodeActionButton(index, 1);
        Thread.sleep(700); // the player reads the offers (the client's merchant sounds keep a real-time cooldown)
        // The same encoded button is clicked twice: first with no batteries, then after three are
        // given.
        Minecraft.m_91087_().f_91072_.m_105208_(trade.f_38840_, buyBandage);
        assertEquals(0, count(player, bandage));
        // Both sides must agree: the last packet the server sent and the last sound the client
        // played are both the no-cash sound.
        assertEquals(new ResourceLocation("sa_combat", "merchant_no_cash"), lastMerchantSound());
        List<SoundInstance> heard = Minecraft.m_91087_().m_91106_().getPlayed();
        assertEquals(new ResourceLocation("sa_combat", "merchant_no_cash"), heard.get(heard.size() - 1).m_7904_());

        // Three batteries against a cost of 2 leave exactly 1, as asserted after the second click.
        player.m_150109_().m_36054_(new ItemStack(battery, 3));
        Minecraft.m_91087_().f_91072_.m_105208_(trade.f_38840_, buyBandage);
        assertEquals(1, count(player, bandage));
        assertEquals(1, count(player, battery));
        assertEquals(new ResourceLocation("sa_combat", "merchant_trade"), lastMerchantSound());
        assertTrue(merchant.isPlayingBuyAnimation());
        // Cleanup: the merchant is removed and the player leaves, so neither stays in the shared
        // level for later tests.
        merchant.m_146870_();
        TestGame.server().m_6846_().leave(player);
    }

    @Test
    void theWanderingMerchantVisitsAPlayerAndLeavesAfterItsStay() {
        ServerLevel level = TestGame.level();
        // the players of earlier tests log out: the visit comes to this one, standing on a wide floor
        TestGame.server().m_6846_().m_11314_().forEach(TestGame.server().m_6846_()::leave);
        ServerPlayer player = TestGame.join("Visited");
        player.m_6034_(5000.5D, 100.0D, 5000.5D);
        // A 101 by 101 floor at y 99, from 4950 to 5050 on both axes, covers every point up to 49
        // blocks from 5000.5, the range the merchant may appear in, which is why its y is asserted
        // as 100.
        for (int x = 4950; x <= 5050; x++) {
            for (int z = 4950; z <= 5050; z++) {
                level.m_7731_(new BlockPos(x, 99, z), TestGame.FLOOR.m_49966_(), 3);
            }
        }
        // Two copies of the live values: saved is put back in the finally block, and quick gets
        // the changed timings.
        CommentedConfig saved = currentConfig();
        CommentedConfig quick = currentConfig();
        quick.set(List.of("wandering_merchant", "firstVisitDelayDays"), 0.05D); // 1200 ticks
        // Equal minimum and maximum give a return gap of 0.1 days, 2400 ticks, the value asserted
        // at the end.
        quick.set(List.of("wandering_merchant", "minReturnDays"), 0.1D);
        quick.set(List.of("wandering_merchant", "maxReturnDays"), 0.1D);
        quick.set(List.of("wandering_merchant", "stayMinutes"), 1); // 1200 ticks
        quick.set(List.of("wandering_merchant", "onlySpawnDuringDay"), false);
        MerchantCurrencyConfig.SPEC.setConfig(quick);
        try {
            MerchantSpawnSavedData data = MerchantSpawnSavedData.get(level);
            data.setNextVisitGameTime(-1L); // a world where no visit was scheduled yet
            TestGame.tick(200); // one check of the spawner: it schedules the first visit
            long scheduled = data.getNextVisitGameTime();
            // The check ran at some point in the 200 ticks just elapsed and scheduled 1200 ticks
            // from then, so the visit falls between 1000 and 1200 ticks from now.
            assertTrue(scheduled > level.m_46467_() + 1000L && scheduled <= level.m_46467_() + 1200L, "next visit " + scheduled);
            assertTrue(data.getActiveMerchantUuid() == null);

            // Ticks exactly up to the scheduled game time; by then the saved data must hold the
            // uuid of a live merchant.
            TestGame.tick((int) (scheduled - level.m_46467_()));
            MerchantEntity merchant = assertInstanceOf(MerchantEntity.class, level.m_8791_(data.getActiveMerchantUuid()));
            assertTrue(merchant.isWanderingVisit());
            double distance = Math.sqrt(Math.pow(merchant.m_20185_() - 5000.5D, 2) + Math.pow(merchant.m_20189_() - 5000.5D, 2));
            // Only the horizontal distance is checked; the height is asserted on its own on the
            // next line.
            assertTrue(distance >= 23.0D && distance <= 49.0D, "distance " + distance);
            assertEquals(100.0D, merchant.m_20186_());
            // A one-minute stay is 1200 ticks, counted from the tick the merchant arrived.
            assertEquals(level.m_46467_() + 1200L, data.getActiveUntilGameTime());

            TestGame.tick(1200);
            // After the 1200-tick stay the merchant is gone, the farewell sound has played, the
            // active uuid is cleared and the next visit is set 2400 ticks after the departure
            // tick.
            assertFalse(merchant.m_6084_());
            assertTrue(level.playedSounds.contains(MerchantSoundProfile.bye()));
            assertTrue(data.getActiveMerchantUuid() == null);
            assertEquals(level.m_46467_() + 2400L, data.getNextVisitGameTime()); // the return, 0.1 days on
        } finally {
            // Runs even when an assertion fails, so later tests see the original timings.
            MerchantCurrencyConfig.SPEC.setConfig(saved);
            TestGame.server().m_6846_().leave(player);
        }
    }

    // the config's values as they stand, as a TOML file the spec can read
    private static CommentedConfig currentConfig() {
        CommentedConfig config = TomlFormat.newConfig();
        // Every spec value is copied under its own path, so handing a modified copy to setConfig
        // leaves all untouched values as they were.
        for (ForgeConfigSpec.ConfigValue<?> value : MerchantCurrencyConfig.SPEC.getValues()) {
            config.set(value.getPath(), value.get());
        }
        return config;
    }

    private static List<MerchantEntity> merchantsNear(ServerLevel level, Vec3 at) {
        // The box extends 2 blocks in each direction from the point, and the predicate accepts
        // every merchant inside it.
        return level.m_6443_(MerchantEntity.class, new AABB(at.f_82479_ - 2, at.f_82480_ - 2, at.f_82481_ - 2, at.f_82479_ + 2, at.f_82480_ + 2, at.f_82481_ + 2), merchant -> true);
    }

    private static int count(ServerPlayer player, Item item) {
        // Sizes are summed over all matching stacks, so an item split across slots counts once in
        // total.
        return player.m_150109_().f_35974_.stream().filter(stack -> stack.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    // the sound the last PlayMerchantSoundS2CPacket delivered to the client names, read as it travels
    private static ResourceLocation lastMerchantSound() {
        List<SimpleChannel.Sent> sent = ModMessages.INSTANCE.getSent();
        // Only the last sent message is read, so it must be the merchant sound packet;
        // assertInstanceOf fails the test otherwise.
        SimpleChannel.Sent last = sent.get(sent.size() - 1);
        assertTrue(last.delivered());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        PlayMerchantSoundS2CPacket.encode(assertInstanceOf(PlayMerchantSoundS2CPacket.class, last.message()), buffer);
        // The encoding begins with an int that is skipped here; the resource location written
        // after it is the sound name returned.
        buffer.readInt();
        return buffer.m_130281_();
    }
}
