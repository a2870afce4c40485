/*
 * Places a shooter and a mob 3 blocks apart on a floor, then fires a nail gun with a stock and a
 * loaded magazine at two heights through the client-to-server fire packet, collecting the
 * hit-marker packets the server delivered. shootAt records the sent-message count before firing,
 * so only that shot's packets are returned. A body shot must yield a plain marker and a head shot
 * a headshot one, each playing the hit sound on the client. The config file is then edited to turn
 * markers off and reloaded, and it is restored in finally.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.talnetro.sa_combat.client.render.HitMarkerClient;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentRegistry;
import com.talnetro.sa_combat.combat.weapon.NailGunItem;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.network.packet.FireNailGunC2SPacket;
import com.talnetro.sa_combat.network.packet.ShowHitMarkerS2CPacket;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

// A nail hitting a mob shows its shooter a hit marker, a headshot one for a head hit; the config turns them off.
class HitMarkerTest {
    /**
     * Shared between the test and shootAt, and set once the player has joined and the mob has
     * spawned.
     */
    private static ServerPlayer player;
    private static TestMob mob;

    // Looks from the eye at height y above the mob's feet, fires one nail and lets it fly; the markers it sent.
    private static List<ShowHitMarkerS2CPacket> shootAt(double y) {
        double dy = mob.m_20186_() + y - player.m_20188_();
        double dz = mob.m_20189_() - player.m_20189_();
        // Pitch is the angle to the target point, with dy upward and dz forward. It is negated
        // because a positive pitch looks down, as the 90 used for looking straight down elsewhere
        // shows.
        player.m_146926_((float) Math.toDegrees(-Math.atan2(dy, dz)));
        int before = ModMessages.INSTANCE.getSent().size();
        // Two ticks before firing, then three ticks to let the nail cross the 3 blocks to the mob
        // and the marker go out.
        TestGame.tick(2);
        ModMessages.INSTANCE.sendToServer(new FireNailGunC2SPacket(InteractionHand.MAIN_HAND));
        TestGame.tick(3);
        // Only delivered messages count, so a marker that was sent but not delivered does not
        // pass.
        return ModMessages.INSTANCE.getSent().subList(before, ModMessages.INSTANCE.getSent().size()).stream()
                .filter(SimpleChannel.Sent::delivered).map(SimpleChannel.Sent::message)
                .filter(ShowHitMarkerS2CPacket.class::isInstance).map(ShowHitMarkerS2CPacket.class::cast).toList();
    }

    @Test
    void nailHitsShowBodyAndHeadshotMarkersUnlessTheConfigTurnsThemOff() throws Exception {
        TestGame.boot();
        player = TestGame.join("marksman");
        player.m_6034_(-5699.5D, 64.0D, 0.5D);
        TestGame.level().m_7731_(new BlockPos(-5700, 63, 0), TestGame.FLOOR.m_49966_(), 3); // stands on a floor
        ItemStack gun = new ItemStack(ModItems.NAIL_GUN.get());
        // install must report success or the test stops here, before any shot is fired.
        assertTrue(WeaponAttachmentData.install(gun, WeaponAttachmentRegistry.STOCK));
        NailGunItem.setMagazine(gun, 10);
        player.m_21008_(InteractionHand.MAIN_HAND, gun);
        mob = TestGame.spawnMob(-5699.5D, 64.0D, 3.5D);
        for (int z = 2; z <= 8; z++) {
            TestGame.level().m_7731_(new BlockPos(-5700, 63, z), TestGame.FLOOR.m_49966_(), 3);
        }
        // The sounds the client level has recorded. Counting from the current size isolates the
        // two shots' sounds.
        List<?> clientSounds = Minecraft.m_91087_().f_91074_.m_9236_().playedSounds;

        int sounds = clientSounds.size();
        assertEquals(List.of(new ShowHitMarkerS2CPacket(false)), shootAt(1.0D));
        assertFalse(HitMarkerClient.isHeadshot());
        // 1.82 above the feet aims at the head, and 1.0 at the body.
        assertEquals(List.of(new ShowHitMarkerS2CPacket(true)), shootAt(1.82D));
        assertTrue(HitMarkerClient.isHeadshot());
        // One hit sound for each of the two markers.
        assertEquals(2, clientSounds.stream().skip(sounds).filter(s -> s == ModSounds.PROJECTILE_HITMARK.get()).count());

        ModConfig config = TestGame.boot().getMods().stream().filter(mod -> mod.modId().equals("sa_combat")).findFirst()
                .orElseThrow().context().getConfigs().get(0);
        Path dir = Path.of("target", "test-game", "config");
        Path file = dir.resolve(config.getFileName());
        String saved = Files.readString(file);
        try {
            // Flips the flag in the game's own config file and reloads it. The saved text is
            // written back in finally, so later tests keep markers on.
            Files.writeString(file, saved.replace("enableProjectileHitmarkers = true", "enableProjectileHitmarkers = false"));
            config.load(dir);
            float health = mob.m_21223_();
            assertEquals(List.of(), shootAt(1.0D));
            // The nail still hits and hurts; only the marker is withheld.
            assertTrue(mob.m_21223_() < health);
        } finally {
            Files.writeString(file, saved);
            config.load(dir);
        }
    }
}
