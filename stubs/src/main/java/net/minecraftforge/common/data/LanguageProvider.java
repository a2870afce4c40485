// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.common.data.LanguageProvider. Not the real class; only what the mod calls.
package net.minecraftforge.common.data;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonObject;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

// Writes assets/<modid>/lang/<locale>.json.
public abstract class LanguageProvider implements DataProvider {
    private final Map<String, String> data = new TreeMap<>();
    private final PackOutput output;
    private final String modid;
    private final String locale;

    public LanguageProvider(PackOutput output, String modid, String locale) {
        this.output = output;
        this.modid = modid;
        this.locale = locale;
    }

    protected abstract void addTranslations();

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        addTranslations();
        if (data.isEmpty()) {
            return CompletableFuture.completedFuture(null);
        }
        JsonObject json = new JsonObject();
        data.forEach(json::addProperty);
        return DataProvider.saveStable(cache, json, output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "lang")
                .json(new ResourceLocation(modid, locale)));
    }

    @Override
    public String getName() {
        return "Languages: " + locale;
    }

    public void add(String key, String value) {
        if (data.put(key, value) != null) {
            throw new IllegalStateException("Duplicate translation key " + key);
        }
    }

    public void add(Item key, String name) {
        add(new ItemStack(key).m_41778_(), name);
    }

    // The block's default description id, block.<namespace>.<path>.
    public void add(Block key, String name) {
        // Forge uses the block's getDescriptionId, so an overridden description id would show
        // there; this stub always builds the id from the registry name.
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(key);
        add("block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.'), name);
    }
}
