package com.talnetro.example;

import java.nio.file.Path;

import com.talnetro.sa_combat.SACombat;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * The example start: the stand-in Forge does its part for the mod (constructs the @Mod classes with their event
 * bus, registers the @Mod.EventBusSubscriber classes, fires the registry and setup events), loads the mod's data
 * and prints what got registered. The one argument is the game folder (configs are read from its config/). With the
 * system property datagen=&lt;folder&gt; it also runs the mod's data generators into that folder.
 */
public final class ExampleStart {
    private ExampleStart() {
    }

    public static void main(String[] args) {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        ModLoader loader = ModLoader.load(SACombat.class, Dist.CLIENT, gameDir, "geckolib");
        MinecraftServer server = new MinecraftServer();
        new ServerLevel(server, Level.f_46428_);
        loader.reloadData(server);
        loader.registerCommands();
        System.out.println(loader.describe());
        // -Ddatagen=<folder>: also run the mod's data generators (GatherDataEvent) into that folder.
        String datagen = System.getProperty("datagen");
        if (datagen != null) {
            loader.gatherData(Path.of(datagen), true, true);
            System.out.println("Data generated under " + Path.of(datagen).toAbsolutePath());
        }
    }
}
