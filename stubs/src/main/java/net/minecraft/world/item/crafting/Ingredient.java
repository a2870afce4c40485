// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.crafting.Ingredient. Not the real class; only what the mod calls.
// Forge's NBT ingredients are folded in: "forge:nbt" (exact tag) and "forge:partial_nbt" (tag contains the given one).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of(), List.of(), NbtMatch.NONE);
    private final List<ItemStack> stacks;
    private final List<TagKey<Item>> tags;
    private final NbtMatch nbtMatch;

    private enum NbtMatch { NONE, STRICT, PARTIAL }

    private Ingredient(List<ItemStack> stacks, List<TagKey<Item>> tags, NbtMatch nbtMatch) {
        this.stacks = stacks;
        this.tags = tags;
        this.nbtMatch = nbtMatch;
    }

    // of(ItemLike...)
    public static Ingredient m_43929_(ItemLike... items) {
        // The game drops empty stacks here; this stub keeps an air item as an empty stack in the
        // list.
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).toList(), List.of(), NbtMatch.NONE);
    }

    // getItems: the listed stacks, then every registered item of the listed tags
    public ItemStack[] m_43908_() {
        Set<ItemStack> out = new LinkedHashSet<>(stacks);
        for (TagKey<Item> tag : tags) {
            for (Item item : ForgeRegistries.ITEMS.getValues()) {
                ItemStack stack = new ItemStack(item);
                if (stack.m_204117_(tag)) {
                    out.add(stack);
                }
            }
        }
        return out.toArray(new ItemStack[0]);
    }

    public boolean m_43947_() {
        return stacks.isEmpty() && tags.isEmpty();
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (m_43947_()) {
            return stack.m_41619_();
        }
        for (ItemStack wanted : m_43908_()) {
            if (stack.m_150930_(wanted.m_41720_()) && switch (nbtMatch) {
                case NONE -> true;
                case STRICT -> stack.m_41773_() == wanted.m_41773_() && Objects.equals(stack.m_41783_(), wanted.m_41783_());
                case PARTIAL -> partialMatch(wanted.m_41783_(), stack.m_41783_());
            }) {
                return true;
            }
        }
        return false;
    }

    // every key of the expected tag is in the actual one; lists: each expected element is in the actual list
    private static boolean partialMatch(Tag expected, Tag actual) {
        if (expected == null) {
            return true;
        }
        if (actual == null || expected.m_7060_() != actual.m_7060_()) {
            return false;
        }
        if (expected instanceof CompoundTag e && actual instanceof CompoundTag a) {
            return e.m_128431_().stream().allMatch(key -> partialMatch(e.m_128423_(key), a.m_128423_(key)));
        }
        if (expected instanceof ListTag e && actual instanceof ListTag a) {
            // An empty expected list matches any list here, while the game's partial NBT compare
            // lets an empty list match only an empty one.
            return e.stream().allMatch(x -> a.stream().anyMatch(y -> partialMatch(x, y)));
        }
        return expected.equals(actual);
    }

    // fromJson: {"item"}, {"tag"}, {"type": "forge:nbt" | "forge:partial_nbt", "item", "nbt"} or an array of them
    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            throw new JsonSyntaxException("Item cannot be null");
        }
        List<ItemStack> stacks = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        NbtMatch match = NbtMatch.NONE;
        List<JsonElement> values = new ArrayList<>();
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(values::add);
            if (values.isEmpty()) {
                throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            }
        } else {
            values.add(json);
        }
        for (JsonElement value : values) {
            if (!value.isJsonObject()) {
                throw new JsonSyntaxException("Expected item to be object, was " + value);
            }
            JsonObject object = value.getAsJsonObject();
            // Any other type is read as a plain item or tag entry, where Forge rejects an unknown
            // ingredient type. An entry with both item and tag takes the item here, where the game
            // fails.
            String type = object.has("type") ? object.get("type").getAsString() : "minecraft:item";
            if (object.has("item")) {
                ItemStack stack = new ItemStack(item(object.get("item").getAsString()));
                if (type.equals("forge:nbt") || type.equals("forge:partial_nbt")) {
                    // One mode serves the whole ingredient: the last NBT entry of an array sets
                    // how every entry, tags included, is compared, while Forge keeps each entry's
                    // own rule.
                    match = type.equals("forge:nbt") ? NbtMatch.STRICT : NbtMatch.PARTIAL;
                    stack.m_41751_(nbt(object.get("nbt")));
                }
                stacks.add(stack);
            } else if (object.has("tag")) {
                tags.add(TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(object.get("tag").getAsString())));
            } else {
                throw new JsonSyntaxException("An ingredient entry needs either a tag or an item");
            }
        }
        return new Ingredient(List.copyOf(stacks), List.copyOf(tags), match);
    }

    private static Item item(String id) {
        ResourceLocation key = new ResourceLocation(id);
        // Here minecraft:air is accepted, while the game rejects it as an invalid item.
        if (!ForgeRegistries.ITEMS.containsKey(key)) {
            throw new JsonSyntaxException("Unknown item '" + id + "'");
        }
        return ForgeRegistries.ITEMS.getValue(key);
    }

    private static CompoundTag nbt(JsonElement json) {
        if (json == null) {
            throw new JsonSyntaxException("Missing nbt");
        }
        try {
            return TagParser.m_129359_(json.isJsonPrimitive() ? json.getAsString() : json.toString());
        } catch (Exception e) {
            throw new JsonSyntaxException("Invalid NBT Entry: " + e);
        }
    }

    // toJson
    public JsonElement m_43942_() {
        JsonArray array = new JsonArray();
        for (ItemStack stack : stacks) {
            JsonObject object = new JsonObject();
            if (nbtMatch != NbtMatch.NONE) {
                object.addProperty("type", nbtMatch == NbtMatch.STRICT ? "forge:nbt" : "forge:partial_nbt");
            }
            object.addProperty("item", String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_())));
            if (nbtMatch != NbtMatch.NONE && stack.m_41783_() != null) {
                object.addProperty("nbt", stack.m_41783_().toString());
            }
            array.add(object);
        }
        for (TagKey<Item> tag : tags) {
            JsonObject object = new JsonObject();
            object.addProperty("tag", tag.f_203868_().toString());
            array.add(object);
        }
        return array.size() == 1 ? array.get(0) : array;
    }

    // toNetwork: the matching stacks, as the game sends them, then how their tags are matched
    public void m_43923_(FriendlyByteBuf buf) {
        ItemStack[] items = m_43908_();
        buf.m_130130_(items.length);
        for (ItemStack stack : items) {
            buf.m_130055_(stack);
        }
        // The game's ingredient packet has no trailing match-mode number, so this layout differs
        // from it.
        buf.m_130130_(nbtMatch.ordinal());
    }

    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            stacks.add(buf.m_130267_());
        }
        return new Ingredient(List.copyOf(stacks), List.of(), NbtMatch.values()[buf.m_130242_()]);
    }
}
