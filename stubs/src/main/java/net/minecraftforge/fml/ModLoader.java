// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.fml.ModLoader. Not the real class: the plain loader of the stand-in host.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.data.DataGenerator;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.MissingMappingsEvent;
import net.minecraftforge.registries.RegisterEvent;

import org.spongepowered.asm.mixin.Mixins;

/**
 * The stand-in Forge's loader (host side; the mod never calls it). Use:
 * <pre>
 * ModLoader loader = ModLoader.load(SACombat.class, Dist.CLIENT, gameDir, "sa_core", "curios", "geckolib");
 * loader.reloadData(server);               // reload listeners get data/&lt;ns&gt;/&lt;dir&gt;/**.json
 * loader.registerCommands();               // a dispatcher with the mod's commands
 * loader.gatherData(outDir, true, true);   // datagen
 * System.out.println(loader.describe());
 * </pre>
 * One JVM loads once: later load calls return the same loader.
 */
public final class ModLoader {
    private static ModLoader instance;
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> ENTITY_ATTRIBUTES = new LinkedHashMap<>();

    public record LoadedMod(String modId, Class<?> modClass, Object instance, IEventBus modBus, ModLoadingContext context) {
    }

    public record Subscriber(Class<?> type, String modId, Mod.EventBusSubscriber.Bus bus) {
    }

    private final Dist dist;
    private final Path gameDir;
    private final ClassLoader classLoader;
    private final IEventBus forgeModBus = new EventBus("forge mod bus");
    private final List<LoadedMod> mods = new ArrayList<>();
    private final List<Subscriber> subscribers = new ArrayList<>();
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private final Map<Class<?>, Event> clientEvents = new LinkedHashMap<>();
    private CommandDispatcher<CommandSourceStack> commands;

    private ModLoader(Dist dist, Path gameDir, ClassLoader classLoader) {
        this.dist = dist;
        this.gameDir = gameDir;
        this.classLoader = classLoader;
    }

    /**
     * Loads the mods found where anyModClass was loaded from (its jar or classes folder) and where the stand-in host
     * was (stand-ins of other mods may be @Mod classes there): constructs each @Mod class
     * with its own mod bus, registers the @Mod.EventBusSubscriber classes for this dist, loads the configs from
     * gameDir/config, fires the registry events (in vanilla's registry order), entity attribute creation and, on
     * the client, client setup and the client registration events. presentModIds are other mods ModList reports as
     * loaded.
     */
    public static synchronized ModLoader load(Class<?> anyModClass, Dist dist, Path gameDir, String... presentModIds) {
        if (instance != null) {
            return instance;
        }
        FMLEnvironment.dist = dist;
        ModList.get().add("minecraft");
        ModList.get().add("forge");
        for (String id : presentModIds) {
            ModList.get().add(id);
        }
        ModLoader loader = new ModLoader(dist, gameDir, anyModClass.getClassLoader());
        instance = loader;
        // The mod's jar or folder, and the stand-in host's own (where stand-ins of other mods, e.g. SA Core, live).
        Map<Path, List<Class<?>>> locations = new LinkedHashMap<>();
        for (Class<?> anchor : List.of(anyModClass, ModLoader.class)) {
            locations.computeIfAbsent(location(anchor), root -> scanClasses(root, anchor.getClassLoader()));
        }
        loader.start(locations.values());
        return loader;
    }

    @Nullable
    public static ModLoader get() {
        return instance;
    }

    private void start(Collection<List<Class<?>>> locations) {
        // The game's bootstrap: its own items and recipe serializers are registered before any mod or data loads.
        List.of(Items.f_41852_, RecipeSerializer.f_44076_);
        ForgeMod.register(forgeModBus);
        Map<List<Class<?>>, String> defaultModIds = new IdentityHashMap<>();
        for (List<Class<?>> classes : locations) {
            List<String> ids = new ArrayList<>();
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null) {
                    construct(type, mod.value());
                    ids.add(mod.value());
                }
            }
            defaultModIds.put(classes, ids.size() == 1 ? ids.get(0) : "");
        }
        for (List<Class<?>> classes : locations) {
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber == null) {
                    continue;
                }
                String modId = subscriber.modid().isEmpty() ? defaultModIds.get(classes) : subscriber.modid();
                LoadedMod mod = mods.stream().filter(m -> m.modId().equals(modId)).findFirst().orElse(null);
                if (mod == null || !List.of(subscriber.value()).contains(dist)) {
                    continue;
                }
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? mod.modBus() : MinecraftForge.EVENT_BUS).register(type);
                subscribers.add(new Subscriber(type, modId, subscriber.bus()));
            }
        }
        for (LoadedMod mod : mods) {
            for (ModConfig config : mod.context().getConfigs()) {
                config.load(gameDir.resolve("config"));
            }
        }
        // Forge's order: vanilla registries as vanilla made them, then the others by name.
        List<ForgeRegistry<?>> registries = new ArrayList<>(ForgeRegistry.all());
        Function<ForgeRegistry<?>, String> modded = r -> r.getRegistryKey().m_135782_().m_135827_().equals("minecraft")
                ? "" : r.getRegistryKey().m_135782_().toString();
        registries.sort(Comparator.comparing(modded));
        for (ForgeRegistry<?> registry : registries) {
            forgeModBus.post(new RegisterEvent(registry));
            postModBusEvent(new RegisterEvent(registry));
        }
        postModBusEvent(new EntityAttributeCreationEvent(ENTITY_ATTRIBUTES));
        if (dist == Dist.CLIENT) {
            postModBusEvent(new FMLClientSetupEvent());
            // The client's registration events; the stand-in client reads what was registered via getClientEvent.
            for (Event event : List.of(new RegisterKeyMappingsEvent(), new RegisterParticleProvidersEvent(),
                    new RegisterClientTooltipComponentFactoriesEvent(), new RegisterItemDecorationsEvent(),
                    new ModelEvent.RegisterAdditional(), new RegisterClientReloadListenersEvent())) {
                postModBusEvent(event);
                clientEvents.put(event.getClass(), event);
            }
            // The client's first resource load.
            ResourceManager assets = Minecraft.m_91087_().m_91098_();
            getClientEvent(RegisterClientReloadListenersEvent.class).getListeners().forEach(listener -> listener.reload(assets));
        }
    }

    private void construct(Class<?> modClass, String modId) {
        ModList.get().add(modId);
        // The mod's mixins (Forge 47 finds the config named in the jar manifest's MixinConfigs; the stand-in looks for
        // <modid>.mixins.json), applied before the mod runs.
        if (classLoader.getResource(modId + ".mixins.json") != null) {
            Mixins.addConfiguration(modId + ".mixins.json");
        }
        IEventBus modBus = new EventBus(modId + " mod bus");
        ModLoadingContext context = new ModLoadingContext(modId);
        ModLoadingContext previous = ModLoadingContext.get();
        FMLJavaModLoadingContext.setActive(new FMLJavaModLoadingContext(modBus));
        ModLoadingContext.setActive(context);
        try {
            Object mod = modClass.getDeclaredConstructor().newInstance();
            mods.add(new LoadedMod(modId, modClass, mod, modBus, context));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modId, e.getCause() != null ? e.getCause() : e);
        } finally {
            FMLJavaModLoadingContext.setActive(null);
            ModLoadingContext.setActive(previous);
        }
    }

    private static Path location(Class<?> type) {
        try {
            return Path.of(type.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    // Every class in a jar or classes folder, loaded without running static initialisers.
    private static List<Class<?>> scanClasses(Path root, ClassLoader classLoader) {
        List<String> names = new ArrayList<>();
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    files.map(p -> root.relativize(p).toString().replace('\\', '/')).forEach(names::add);
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                        names.add(e.nextElement().getName());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (!name.endsWith(".class") || name.endsWith("module-info.class") || name.endsWith("package-info.class")) {
                continue;
            }
            String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
            try {
                classes.add(Class.forName(className, false, classLoader));
            } catch (ClassNotFoundException | LinkageError e) {
                System.err.println("ModLoader: skipped " + className + ": " + e);
            }
        }
        classes.sort(Comparator.comparing(Class::getName));
        return classes;
    }

    // Posts an event on every loaded mod's bus (e.g. the client registration events of the stand-in client).
    public void postModBusEvent(Event event) {
        for (LoadedMod mod : mods) {
            mod.modBus().post(event);
        }
    }

    /**
     * (Re)loads data: posts AddReloadListenerEvent on the game bus and runs each listener, with the server's recipe
     * manager and loot tables, against the data files on the classpath (a SimpleJsonResourceReloadListener gets
     * data/&lt;ns&gt;/&lt;its directory&gt;/**.json); then, when there is a server, posts OnDatapackSyncEvent for its players.
     */
    public void reloadData(@Nullable MinecraftServer server) {
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        if (server != null) {
            event.addListener(server.m_129894_());
            event.addListener(server.m_278653_());
        }
        event.addListener(new LootModifierManager());
        MinecraftForge.EVENT_BUS.post(event);
        reloadListeners.clear();
        reloadListeners.addAll(event.getListeners());
        ResourceManager manager = new MultiPackResourceManager("data", classLoader);
        for (PreparableReloadListener listener : reloadListeners) {
            listener.reload(manager);
        }
        if (server != null) {
            MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.m_6846_(), null));
        }
    }

    // A new command dispatcher holding what the mod registers in RegisterCommandsEvent.
    public CommandDispatcher<CommandSourceStack> registerCommands() {
        commands = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        return commands;
    }

    // Datagen: posts GatherDataEvent on the mod buses, then runs the providers; files go under outputFolder.
    public DataGenerator gatherData(Path outputFolder, boolean includeClient, boolean includeServer) {
        DataGenerator generator = new DataGenerator(outputFolder);
        postModBusEvent(new GatherDataEvent(generator, new ExistingFileHelper(), includeClient, includeServer));
        generator.run();
        return generator;
    }

    // Ids a saved world names that the registry lacks: posts MissingMappingsEvent; returns those the mods remapped.
    @SuppressWarnings("unchecked")
    public <T> Map<ResourceLocation, T> remapMissing(ResourceKey<? extends Registry<T>> registry, Collection<ResourceLocation> missing) {
        MissingMappingsEvent event = new MissingMappingsEvent(registry, missing);
        MinecraftForge.EVENT_BUS.post(event);
        Map<ResourceLocation, T> remapped = new LinkedHashMap<>();
        for (MissingMappingsEvent.Mapping<?> mapping : event.getAllMappings()) {
            if (mapping.getTarget() != null) {
                remapped.put(mapping.getKey(), (T) mapping.getTarget());
            }
        }
        return remapped;
    }

    // The attributes mods gave their entity types in EntityAttributeCreationEvent (null if none).
    @Nullable
    public static AttributeSupplier getEntityAttributes(EntityType<?> type) {
        return ENTITY_ATTRIBUTES.get(type);
    }

    // On the client: the registration event of that class as the mods filled it (key mappings, particle providers...).
    @SuppressWarnings("unchecked")
    public <T extends Event> T getClientEvent(Class<T> type) {
        return (T) clientEvents.get(type);
    }

    public Dist getDist() {
        return dist;
    }

    public List<LoadedMod> getMods() {
        return List.copyOf(mods);
    }

    public List<Subscriber> getSubscribers() {
        return List.copyOf(subscribers);
    }

    public List<PreparableReloadListener> getReloadListeners() {
        return List.copyOf(reloadListeners);
    }

    // A print-out of what got registered: mods, configs, registries, subscribers, listeners, channels.
    public String describe() {
        StringBuilder out = new StringBuilder();
        out.append("Dist: ").append(dist).append("\nMods loaded: ").append(ModList.get().getModIds()).append('\n');
        for (LoadedMod mod : mods) {
            out.append("Mod ").append(mod.modId()).append(": ").append(mod.modClass().getName()).append('\n');
            for (ModConfig config : mod.context().getConfigs()) {
                out.append("  config ").append(config.getModId()).append(' ').append(config.getType()).append(' ').append(config.getFileName())
                        .append(" (").append(config.getSpec().getValues().size()).append(" values)\n");
            }
        }
        out.append("Registries:\n");
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
            List<ResourceLocation> ids = registry.getKeys().stream().filter(id -> !id.m_135827_().equals("minecraft")).toList();
            out.append("  ").append(registry.getRegistryKey().m_135782_()).append(" (").append(ids.size()).append(" modded, ")
                    .append(registry.getKeys().size() - ids.size()).append(" vanilla)\n");
            ids.forEach(id -> out.append("    ").append(id).append('\n'));
        }
        out.append("Event subscribers:\n");
        subscribers.forEach(s -> out.append("  ").append(s.bus()).append(' ').append(s.type().getName()).append('\n'));
        out.append("Game bus listeners:\n");
        ((EventBus) MinecraftForge.EVENT_BUS).describeListeners().forEach(l -> out.append("  ").append(l).append('\n'));
        for (LoadedMod mod : mods) {
            out.append("Mod bus listeners (").append(mod.modId()).append("):\n");
            ((EventBus) mod.modBus()).describeListeners().forEach(l -> out.append("  ").append(l).append('\n'));
        }
        out.append("Reload listeners:\n");
        for (PreparableReloadListener listener : reloadListeners) {
            out.append("  ").append(listener.getClass().getName());
            if (listener instanceof SimpleJsonResourceReloadListener json) {
                out.append(" <- data/*/").append(json.getDirectory()).append(": ").append(json.getLastLoaded().size()).append(" files ").append(json.getLastLoaded());
            }
            out.append('\n');
        }
        out.append("Global loot modifiers: ").append(LootModifierManager.getAllLootMods().stream()
                .map(m -> m.getClass().getSimpleName()).toList()).append('\n');
        if (commands != null) {
            out.append("Commands: ").append(commands.getRoot().getChildren().stream().map(c -> "/" + c.getLiteral()).toList()).append('\n');
        }
        if (dist == Dist.CLIENT) {
            out.append("Client: screens for menus ").append(MenuScreens.registeredTypes().stream().map(ForgeRegistries.MENU_TYPES::getKey).toList())
                    .append("\nClient: entity renderers for ").append(EntityRenderers.registeredTypes().stream().map(ForgeRegistries.ENTITY_TYPES::getKey).toList())
                    .append("\nClient: key mappings ").append(getClientEvent(RegisterKeyMappingsEvent.class).getKeyMappings().stream().map(KeyMapping::getName).toList())
                    .append("\nClient: particle providers for ").append(getClientEvent(RegisterParticleProvidersEvent.class).getTypes().stream().map(ForgeRegistries.PARTICLE_TYPES::getKey).toList())
                    .append("\nClient: tooltip components ").append(getClientEvent(RegisterClientTooltipComponentFactoriesEvent.class).getTypes().stream().map(Class::getSimpleName).toList())
                    .append('\n');
        }
        out.append("Network channels:\n");
        for (SimpleChannel channel : NetworkRegistry.getChannels()) {
            out.append("  ").append(channel.getName()).append(" v").append(channel.getVersion()).append('\n');
            for (SimpleChannel.Message<?> message : channel.getMessages()) {
                out.append("    #").append(message.id()).append(' ').append(message.type().getSimpleName())
                        .append(message.direction().map(d -> " " + d).orElse("")).append('\n');
            }
        }
        return out.toString();
    }
}
