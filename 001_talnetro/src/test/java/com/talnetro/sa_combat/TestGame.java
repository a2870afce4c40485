package com.talnetro.sa_combat;

import java.nio.file.Path;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

// Boots the mod once per test JVM through the stand-in Forge, as the example start does.
public final class TestGame {
    private TestGame() {
    }

    public static ModLoader boot() {
        return ModLoader.load(SACombat.class, Dist.CLIENT, Path.of("target", "test-game"), "geckolib");
    }
}
