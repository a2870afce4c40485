/*
 * Checks three things about the mod's first registered config: the game writes it with its
 * defaults on start, reloading it from another folder changes the server-side values at once, and
 * the client's synced copy changes only when a player joins. Order matters here. The join before
 * the reload fixes the client at the defaults, so 0.35 is still read after the load until the
 * second join. The finally block reloads the game's own folder and joins again, so later tests see
 * the defaults.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.talnetro.sa_combat.config.MerchantCurrencyConfig;
import com.talnetro.sa_combat.config.SyncedServerGameplayConfig;

import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// MerchantCurrencyConfig is read from config/survivorsarsenal/sa_combat.toml; login copies the server's values to the client.
class GameplayConfigTest {
    @Test
    void valuesComeFromTheTomlFileAndReachTheClientOnLogin(@TempDir Path configDir) throws IOException {
        // The folder the booted game writes its config into. The test reloads from here at the end
        // to put the defaults back.
        Path gameConfig = Path.of("target", "test-game", "config");
        ModConfig config = TestGame.boot().getMods().stream().filter(mod -> mod.modId().equals("sa_combat")).findFirst()
                .orElseThrow().context().getConfigs().get(0);

        // The start wrote the defaults as the spec defines them.
        String written = Files.readString(gameConfig.resolve("survivorsarsenal/sa_combat.toml"));
        assertTrue(written.contains("[repair_kits]") && written.contains("tier2RepairPercent = 0.35"), written);
        assertEquals(0.35, MerchantCurrencyConfig.TIER_2_REPAIR_PERCENT.get());
        assertEquals(List.of("minecraft:overworld"), MerchantCurrencyConfig.MERCHANT_SPAWN_DIMENSIONS.get());
        assertFalse(MerchantCurrencyConfig.useVanillaMerchantSounds());

        Path file = configDir.resolve("survivorsarsenal/sa_combat.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                [merchant_sounds]
                soundProfile = "vanilla"
                [repair_kits]
                tier2RepairPercent = 0.6
                tier1MaxUses = 3
                """);
        TestGame.join("config-before"); // the client holds the server's defaults
        try {
            // Reloads from the temporary folder, so the server-side values change now, while the
            // client still has what the earlier join sent. That is why the synced value below is
            // still 0.35.
            config.load(configDir);
            assertEquals(0.6, MerchantCurrencyConfig.TIER_2_REPAIR_PERCENT.get());
            assertTrue(MerchantCurrencyConfig.useVanillaMerchantSounds());
            assertEquals(0.35F, SyncedServerGameplayConfig.repairPercent(2, 0F));

            TestGame.join("config"); // login: SyncServerGameplayConfigS2CPacket carries the server's values
            assertEquals(0.6F, SyncedServerGameplayConfig.repairPercent(2, 0F));
            // Tier 1 uses come from the file as 3, while tier 3 reads 12, a key the file leaves
            // unset.
            assertEquals(3, SyncedServerGameplayConfig.repairMaxUses(1, 0));
            assertEquals(12, SyncedServerGameplayConfig.repairMaxUses(3, 0));
        } finally {
            config.load(gameConfig);
            TestGame.join("config-defaults"); // the client's copy back to the defaults for the other tests
        }
        assertEquals(0.35F, SyncedServerGameplayConfig.repairPercent(2, 0F));
    }
}
