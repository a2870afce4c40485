package com.talnetro.sa_combat;

import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.bettercombat.api.AttackHand;
import net.bettercombat.api.EntityPlayer_BetterCombat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;

// Boots the mod once per test JVM through the stand-in Forge, as the example start does, with a server, its
// overworld and the mod's data loaded, and Better Combat's stand-in too (the example leaves it out); players join as
// the game lets them (server player + the client's own).
public final class TestGame {
    // A plain solid block for floors (the game's stone is not in the stand-in).
    public static final Block FLOOR = new Block(BlockBehaviour.Properties.m_284310_().m_60978_(1.5F));
    /**
     * Created by the first boot and shared by every test in the JVM, so tests keep to separate
     * coordinates.
     */
    private static MinecraftServer server;
    private static ServerLevel level;

    // The game's player as Better Combat (loaded) makes it: it tells the attack being swung, if any.
    public static final class SwingingPlayer extends ServerPlayer implements EntityPlayer_BetterCombat {
        public AttackHand currentAttack;

        SwingingPlayer(GameProfile profile) {
            // Needs server and level to exist already, so boot must run first, as join does.
            super(server, level, profile);
        }

        @Override
        public AttackHand getCurrentAttack() {
            return currentAttack;
        }
    }

    private TestGame() {
    }

    /**
     * synchronized so tests run in parallel still create only one server and load the data once.
     */
    public static synchronized ModLoader boot() {
        ModLoader loader = ModLoader.load(SACombat.class, Dist.CLIENT, Path.of("target", "test-game"), "geckolib", "bettercombat");
        if (server == null) {
            server = new MinecraftServer();
            level = new ServerLevel(server, Level.f_46428_);
            // Data is reloaded only together with the first server.
            loader.reloadData(server);
        }
        return loader;
    }

    public static MinecraftServer server() {
        boot();
        return server;
    }

    public static ServerLevel level() {
        boot();
        return level;
    }

    // A player logs in: the server's player (the one the client's packets come from) and the client's own player.
    public static ServerPlayer join(String name) {
        boot();
        GameProfile profile = new GameProfile(UUID.randomUUID(), name);
        ServerPlayer player = new SwingingPlayer(profile);
        // Packets sent from the client arrive as coming from this server player.
        NetworkRegistry.setConnectedPlayer(player);
        Minecraft minecraft = Minecraft.m_91087_();
        // Each join replaces the client's level and player, so the last joined name is the client.
        minecraft.f_91073_ = new ClientLevel(server, Level.f_46428_);
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, profile);
        minecraft.f_91073_.m_7967_(minecraft.f_91074_);
        // The client's game mode is tied to this join's server player.
        minecraft.f_91072_ = new MultiPlayerGameMode(player);
        server.m_6846_().join(player);
        return player;
    }

    // A hostile mob standing on a floor block at x, y, z.
    public static TestMob spawnMob(double x, double y, double z) {
        // Floor rather than a cast, so negative coordinates round down (-5999.5 gives -6000).
        BlockPos below = new BlockPos((int) Math.floor(x), (int) Math.floor(y) - 1, (int) Math.floor(z));
        level().m_7731_(below, FLOOR.m_49966_(), 3);
        TestMob mob = new TestMob(TestMob.TYPE, level);
        mob.m_6034_(x, y, z);
        level.m_7967_(mob);
        return mob;
    }

    // Server ticks, as the game loop runs them.
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Going through server() makes sure the game is booted before ticking.
            server().tickServer();
        }
    }
}
