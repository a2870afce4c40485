package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.talnetro.sa_combat.client.effect.NailHoleManager;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentRegistry;
import com.talnetro.sa_combat.combat.weapon.NailGunItem;
import com.talnetro.sa_combat.entity.projectile.NailEntity;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.network.packet.FireNailGunC2SPacket;
import com.talnetro.sa_combat.network.packet.ReloadNailGunC2SPacket;
import com.talnetro.sa_combat.network.packet.ShowHitMarkerS2CPacket;
import com.talnetro.sa_combat.network.packet.SpawnNailHoleS2CPacket;
import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import software.bernie.geckolib.animatable.GeoItem;

import org.junit.jupiter.api.Test;

// The nail gun, driven by the client's trigger and reload key through the mod's channel.
class NailGunTest {
    /**
     * The box spans x -6010 to -5990 around the firing spot. That keeps other tests' entities out
     * of the count.
     */
    private static List<NailEntity> nails() {
        return TestGame.level().m_6443_(NailEntity.class, new AABB(-6010, 50, -20, -5990, 80, 20), e -> true);
    }

    /**
     * Position in the channel's sent log where the current test began. It is set before the first
     * click, so messages from earlier tests are ignored.
     */
    private static int start;

    // How many messages of the type reached the other side during this test.
    private static long sent(Class<?> type) {
        List<SimpleChannel.Sent> all = ModMessages.INSTANCE.getSent();
        // Counts only delivered messages; sent ones that never arrived do not count.
        return all.subList(start, all.size()).stream().filter(s -> type.isInstance(s.message()) && s.delivered()).count();
    }

    // What the HUD drew after the hotbar this frame.
    private static List<Object> hud() {
        GuiGraphics graphics = new GuiGraphics(427, 240);
        // Posting the after-hotbar overlay event lets the mod's HUD handler draw into graphics,
        // whose recorded draws are returned.
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, 0.0F, VanillaGuiOverlay.HOTBAR.type()));
        return graphics.drawn();
    }

    // Aiming (the use key held with the nail gun) slows the client's walk (the aim progress runs on real time).
    @Test
    void aimingSlowsTheClientsMovement() throws InterruptedException {
        TestGame.join("aimer");
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(null);
        ItemStack gun = new ItemStack(ModItems.NAIL_GUN.get());
        GeoItem.getOrAssignId(gun, TestGame.level()); // as the server does when it ticks the stack
        minecraft.f_91074_.m_21008_(InteractionHand.MAIN_HAND, gun);
        minecraft.f_91066_.f_92085_.m_7249_(true);
        minecraft.f_91066_.f_92095_.m_7249_(true);
        // Sleeps 50 ms per tick because aim progress follows real time. Eight ticks give it about
        // 400 ms.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(50);
            minecraft.tick();
        }
        // Read while the use key is still held, so it reflects the aimed state.
        float aimed = minecraft.f_91074_.f_108618_.f_108567_;
        // Both keys are released so later tests in this JVM do not start with them held.
        minecraft.f_91066_.f_92095_.m_7249_(false);
        minecraft.tick();
        minecraft.f_91066_.f_92085_.m_7249_(false);
        assertTrue(aimed < 0.7F, "forward impulse while aiming: " + aimed);
    }

    @Test
    void triggerFiresNailsThatHurtMobsAndReloadKeyRefillsFromNails() {
        TestGame.boot();
        ServerPlayer player = TestGame.join("nailer");
        player.m_6034_(-5999.5D, 64.0D, 0.5D);
        // The floor goes one block under the player's position (-5999.5 floors to -6000).
        TestGame.level().m_7731_(new BlockPos(-6000, 63, 0), TestGame.FLOOR.m_49966_(), 3); // stands on a floor
        player.m_146926_(12.0F);
        ItemStack gun = new ItemStack(ModItems.NAIL_GUN.get());
        // Three rounds: one for the click, one for the rate-limited burst, and the last is then
        // emptied by hand.
        NailGunItem.setMagazine(gun, 3);
        player.m_21008_(InteractionHand.MAIN_HAND, gun);
        ItemStack nails = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("sa_core", "nails")), 40);
        player.m_150109_().m_6836_(1, nails);
        Player client = Minecraft.m_91087_().f_91074_;
        // The client gets copies so its input and HUD see a gun and nails. The server's stacks are
        // the ones asserted on.
        client.m_21008_(InteractionHand.MAIN_HAND, gun.m_41777_());
        client.m_150109_().m_6836_(1, nails.m_41777_());
        // The mob stands three blocks from the player along z.
        TestMob mob = TestGame.spawnMob(-5999.5D, 64.0D, 3.5D);
        Minecraft.m_91087_().m_91152_(null);
        start = ModMessages.INSTANCE.getSent().size();

        // the trigger: one click fires one nail from the server's magazine
        KeyMapping attack = Minecraft.m_91087_().f_91066_.f_92096_;
        attack.press();
        Minecraft.m_91087_().tick();
        attack.m_7249_(false);
        assertEquals(1, sent(FireNailGunC2SPacket.class));
        assertEquals(1, nails().size());
        // Read from the server's stack, since the client only holds a copy.
        assertEquals(2, NailGunItem.getMagazine(gun));
        TestGame.tick(3);
        assertTrue(mob.m_21223_() < mob.m_21233_());
        assertEquals(1, sent(ShowHitMarkerS2CPacket.class));

        // the rate limit: three requests in one tick fire once; an empty magazine fires nothing
        for (int i = 0; i < 3; i++) {
            ModMessages.INSTANCE.sendToServer(new FireNailGunC2SPacket(InteractionHand.MAIN_HAND));
        }
        // Of the three requests only one fired, so 2 becomes 1.
        assertEquals(1, NailGunItem.getMagazine(gun));
        TestGame.tick(3);
        NailGunItem.setMagazine(gun, 0);
        ModMessages.INSTANCE.sendToServer(new FireNailGunC2SPacket(InteractionHand.MAIN_HAND));
        // Zero shows both that the empty magazine fired nothing and that the earlier nails are
        // gone after the ticks above.
        assertEquals(0, nails().size());

        // the reload key: 16 nails move from the inventory into the magazine after the reload time
        assertTrue(hud().contains("/40"));
        KeyMapping reload = TestGame.boot().getClientEvent(RegisterKeyMappingsEvent.class)
                .getKeyMappings().stream().filter(k -> k.getName().equals("key.sa_combat.reload_nail_gun")).findFirst().orElseThrow();
        reload.press();
        Minecraft.m_91087_().tick();
        assertEquals(1, sent(ReloadNailGunC2SPacket.class));
        assertTrue(NailGunItem.isReloading(gun));
        TestGame.tick(40);
        assertEquals(16, NailGunItem.getMagazine(gun));
        // 40 - 16 = 24 nails remain.
        assertEquals(24, nails.m_41613_());
        // the HUD's reserve follows the nails (the inventory sync brings the server's count) on the client's next tick
        Minecraft.m_91087_().tick();
        assertTrue(hud().contains("/24"), hud().toString());

        // the extended magazine takes 32
        assertTrue(WeaponAttachmentData.install(gun, WeaponAttachmentRegistry.EXTENDED_MAG));
        ModMessages.INSTANCE.sendToServer(new ReloadNailGunC2SPacket());
        TestGame.tick(40);
        // The magazine held 16 and takes 16 more, so 24 - 16 = 8 nails remain.
        assertEquals(32, NailGunItem.getMagazine(gun));
        assertEquals(8, nails.m_41613_());

        // a nail hitting a block leaves a hole on the client
        mob.m_146870_();
        for (int x = -6002; x <= -5998; x++) {
            for (int y = 63; y <= 67; y++) {
                TestGame.level().m_7731_(new BlockPos(x, y, 4), TestGame.FLOOR.m_49966_(), 3);
            }
        }
        // Baseline taken at the current time, because holes are counted as active against a
        // timestamp.
        int holes = NailHoleManager.activeHoles(System.currentTimeMillis()).size();
        ModMessages.INSTANCE.sendToServer(new FireNailGunC2SPacket(InteractionHand.MAIN_HAND));
        TestGame.tick(3);
        assertEquals(1, sent(SpawnNailHoleS2CPacket.class));
        assertEquals(holes + 1, NailHoleManager.activeHoles(System.currentTimeMillis()).size());

        // the off hand does nothing while the nail gun is held
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.TACTICAL_CROSSBOW.get()));
        player.m_150109_().m_6836_(2, new ItemStack(ModItems.TACTICAL_BOLT.get()));
        player.f_8941_.m_6261_(player, player.m_9236_(), player.m_21206_(), InteractionHand.OFF_HAND);
        // Even with a crossbow and bolts in the off hand, no use starts.
        assertFalse(player.m_6117_());

        // nails taken out of the inventory while the reload runs are not loaded
        NailGunItem.setMagazine(gun, 0);
        ModMessages.INSTANCE.sendToServer(new ReloadNailGunC2SPacket());
        nails.m_41774_(5);
        TestGame.tick(40);
        assertEquals(3, NailGunItem.getMagazine(gun));
        assertTrue(nails.m_41619_());
    }
}
