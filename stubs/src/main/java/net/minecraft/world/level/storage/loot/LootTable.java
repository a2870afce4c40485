// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.storage.loot.LootTable. Not the real class; only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.registries.ForgeRegistries;

// Simplified: pools of constant rolls, "minecraft:item" entries (weighted), pool and entry conditions; no functions.
public class LootTable {
    // EMPTY: the table of what has none; it rolls nothing
    public static final LootTable f_79105_ = new LootTable(List.of());
    private final List<Pool> pools;

    private LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    // Host side: reads a loot table file; what the stand-in doesn't know is refused, as the game refuses unknown types.
    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        for (JsonElement element : json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray()) {
            JsonObject pool = element.getAsJsonObject();
            if (pool.has("functions")) {
                throw new JsonParseException("Unsupported loot functions " + pool.get("functions"));
            }
            List<Entry> entries = new ArrayList<>();
            for (JsonElement entryElement : pool.getAsJsonArray("entries")) {
                JsonObject entry = entryElement.getAsJsonObject();
                String type = entry.get("type").getAsString();
                if (!type.equals("minecraft:item") || entry.has("functions")) {
                    throw new JsonParseException("Unsupported loot entry " + entry);
                }
                ResourceLocation name = new ResourceLocation(entry.get("name").getAsString());
                if (!ForgeRegistries.ITEMS.containsKey(name)) {
                    throw new JsonParseException("Unknown item " + name);
                }
                entries.add(new Entry(ForgeRegistries.ITEMS.getValue(name), entry.has("weight") ? entry.get("weight").getAsInt() : 1,
                        LootItemConditions.fromJson(entry.get("conditions"))));
            }
            pools.add(new Pool(Math.round(pool.get("rolls").getAsFloat()), entries, LootItemConditions.fromJson(pool.get("conditions"))));
        }
        if (json.has("functions")) {
            throw new JsonParseException("Unsupported loot functions " + json.get("functions"));
        }
        return new LootTable(List.copyOf(pools));
    }

    // getRandomItems: each pool whose conditions hold rolls one of its entries (by weight) so many times; the loot
    // then passes through Forge's global loot modifiers. (The game's public form takes LootParams.)
    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        for (Pool pool : pools) {
            if (!LootItemConditions.all(pool.conditions(), context)) {
                continue;
            }
            for (int roll = 0; roll < pool.rolls(); roll++) {
                List<Entry> open = pool.entries().stream().filter(e -> LootItemConditions.all(e.conditions(), context)).toList();
                int total = open.stream().mapToInt(Entry::weight).sum();
                if (total <= 0) {
                    continue;
                }
                int pick = context.m_230907_().m_188503_(total);
                for (Entry entry : open) {
                    pick -= entry.weight();
                    if (pick < 0) {
                        loot.add(new ItemStack(entry.item()));
                        break;
                    }
                }
            }
        }
        return ForgeHooks.modifyLoot(loot, context);
    }

    private record Pool(int rolls, List<Entry> entries, LootItemCondition[] conditions) {
    }

    private record Entry(Item item, int weight, LootItemCondition[] conditions) {
    }

    public static class Builder {
        private final JsonObject json;

        public Builder(JsonObject json) {
            this.json = json;
        }

        public JsonObject toJson() {
            return json.deepCopy();
        }
    }
}
