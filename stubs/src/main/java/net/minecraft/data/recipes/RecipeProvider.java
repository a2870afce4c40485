// Stand-in for Minecraft 1.20.1: net.minecraft.data.recipes.RecipeProvider. Not the real class; only what the mod calls.
package net.minecraft.data.recipes;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import com.google.gson.JsonObject;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

// Writes data/<ns>/recipes/<path>.json per recipe, and its advancement when it has one.
public abstract class RecipeProvider implements DataProvider {
    protected final PackOutput output;

    public RecipeProvider(PackOutput output) {
        this.output = output;
    }

    protected abstract void m_245200_(Consumer<FinishedRecipe> writer);

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        PackOutput.PathProvider recipes = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipes");
        PackOutput.PathProvider advancements = output.createPathProvider(PackOutput.Target.DATA_PACK, "advancements");
        Set<ResourceLocation> ids = new HashSet<>();
        List<CompletableFuture<?>> writes = new ArrayList<>();
        m_245200_(recipe -> {
            if (!ids.add(recipe.m_6445_())) {
                throw new IllegalStateException("Duplicate recipe " + recipe.m_6445_());
            }
            writes.add(DataProvider.saveStable(cache, recipe.m_125966_(), recipes.json(recipe.m_6445_())));
            JsonObject advancement = recipe.m_5860_();
            if (advancement != null) {
                Path path = advancements.json(recipe.m_6448_());
                writes.add(DataProvider.saveStable(cache, advancement, path));
            }
        });
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public final String getName() {
        return "Recipes";
    }
}
