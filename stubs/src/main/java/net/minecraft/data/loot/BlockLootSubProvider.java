// Stand-in for Minecraft 1.20.1: net.minecraft.data.loot.BlockLootSubProvider. Not the real class; only what the mod calls.
package net.minecraft.data.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.registries.ForgeRegistries;

// Tables are named <ns>:blocks/<block>; every known block needs one.
public abstract class BlockLootSubProvider implements LootTableSubProvider {
    private final Map<ResourceLocation, LootTable.Builder> map = new HashMap<>();

    // Simplified: every table keeps the survives-explosion condition and features are not checked,
    // so neither argument is kept.
    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures) {
    }

    protected abstract void m_245660_();

    protected Iterable<Block> getKnownBlocks() {
        return ForgeRegistries.BLOCKS.getValues();
    }

    @Override
    public void generate(BiConsumer<ResourceLocation, LootTable.Builder> output) {
        map.clear();
        m_245660_();
        for (Block block : getKnownBlocks()) {
            // The table id is always <ns>:blocks/<registry path>, and every known block must have
            // one. The game instead reads each block's own loot table id and skips blocks that
            // have none, such as air. Here those blocks need a table too, or this throws.
            ResourceLocation id = lootTable(block);
            LootTable.Builder builder = map.remove(id);
            if (builder == null) {
                throw new IllegalStateException("Missing loottable '" + id + "' for '" + ForgeRegistries.BLOCKS.getKey(block) + "'");
            }
            output.accept(id, builder);
        }
        if (!map.isEmpty()) {
            throw new IllegalStateException("Created block loot tables for non-blocks: " + map.keySet());
        }
    }

    protected void m_245724_(Block block) {
        m_247577_(block, m_247033_(block));
    }

    protected void m_247577_(Block block, LootTable.Builder builder) {
        map.put(lootTable(block), builder);
    }

    // One roll of the item, kept only if it survives an explosion.
    protected LootTable.Builder m_247033_(ItemLike item) {
        JsonObject entry = new JsonObject();
        entry.addProperty("type", "minecraft:item");
        entry.addProperty("name", String.valueOf(ForgeRegistries.ITEMS.getKey(item.m_5456_())));
        JsonObject condition = new JsonObject();
        condition.addProperty("condition", "minecraft:survives_explosion");
        JsonObject pool = new JsonObject();
        pool.addProperty("rolls", 1.0);
        pool.addProperty("bonus_rolls", 0.0);
        pool.add("entries", single(entry));
        pool.add("conditions", single(condition));
        JsonObject table = new JsonObject();
        table.add("pools", single(pool));
        return new LootTable.Builder(table);
    }

    private static JsonArray single(JsonObject element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static ResourceLocation lootTable(Block block) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        return new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
    }
}
