// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.model.generators.ItemModelProvider. Not the real class; only what the mod calls.
package net.minecraftforge.client.model.generators;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.ForgeRegistries;

// Writes assets/<ns>/models/item/<name>.json for each model asked for.
public abstract class ItemModelProvider implements DataProvider {
    protected final PackOutput output;
    protected final String modid;
    private final Map<ResourceLocation, ItemModelBuilder> generatedModels = new LinkedHashMap<>();

    // The file helper is not kept: the stand-in checks no existing files.
    public ItemModelProvider(PackOutput output, String modid, ExistingFileHelper existingFileHelper) {
        this.output = output;
        this.modid = modid;
    }

    protected abstract void registerModels();

    public ItemModelBuilder withExistingParent(String name, ResourceLocation parent) {
        // A name holding a slash still lands under models/item here, while Forge writes such a
        // model at the name's own path.
        ResourceLocation id = name.contains(":") ? new ResourceLocation(name) : new ResourceLocation(modid, name);
        // The parent is used without a check; Forge's withExistingParent throws when no model file
        // exists at the parent location.
        return generatedModels.computeIfAbsent(id, k -> new ItemModelBuilder()).parent(parent);
    }

    public ItemModelBuilder basicItem(Item item) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        return withExistingParent(id.toString(), mcLoc("item/generated"))
                .texture("layer0", new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_()));
    }

    public ResourceLocation modLoc(String name) {
        return new ResourceLocation(modid, name);
    }

    public ResourceLocation mcLoc(String name) {
        return new ResourceLocation(name);
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        generatedModels.clear();
        registerModels();
        PackOutput.PathProvider paths = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "models/item");
        List<CompletableFuture<?>> writes = new ArrayList<>();
        generatedModels.forEach((id, model) -> writes.add(DataProvider.saveStable(cache, model.toJson(), paths.json(id))));
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Item Models: " + modid;
    }
}
