// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.model.generators.BlockStateProvider. Not the real class; only what the mod calls.
package net.minecraftforge.client.model.generators;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonObject;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.ForgeRegistries;

// Writes assets/<ns>/blockstates/<block>.json for each block asked for.
public abstract class BlockStateProvider implements DataProvider {
    private final PackOutput output;
    private final String modid;
    private final BlockModelProvider blockModels = new BlockModelProvider();
    private final Map<ResourceLocation, JsonObject> states = new LinkedHashMap<>();

    // The file helper is not kept: the stand-in checks no existing files.
    public BlockStateProvider(PackOutput output, String modid, ExistingFileHelper exFileHelper) {
        this.output = output;
        this.modid = modid;
    }

    protected abstract void registerStatesAndModels();

    public BlockModelProvider models() {
        return blockModels;
    }

    public ResourceLocation modLoc(String name) {
        return new ResourceLocation(modid, name);
    }

    // One variant per horizontal facing, the model turned by y (north 0, east 90, south 180, west 270).
    public void horizontalBlock(Block block, ModelFile model) {
        JsonObject variants = new JsonObject();
        String[] facings = { "north", "east", "south", "west" };
        for (int i = 0; i < facings.length; i++) {
            JsonObject variant = new JsonObject();
            variant.addProperty("model", model.getLocation().toString());
            if (i > 0) {
                variant.addProperty("y", i * 90);
            }
            variants.add("facing=" + facings[i], variant);
        }
        JsonObject json = new JsonObject();
        json.add("variants", variants);
        states.put(ForgeRegistries.BLOCKS.getKey(block), json);
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        states.clear();
        registerStatesAndModels();
        PackOutput.PathProvider paths = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "blockstates");
        List<CompletableFuture<?>> writes = new ArrayList<>();
        // Only block state files are written; Forge's own run also saves the block and item models
        // built through models() and itemModels() in the same pass.
        states.forEach((id, json) -> writes.add(DataProvider.saveStable(cache, json, paths.json(id))));
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Block States: " + modid;
    }
}
