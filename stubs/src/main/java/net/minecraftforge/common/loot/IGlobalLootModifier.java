// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.common.loot.IGlobalLootModifier. Not the real class; only what the mod calls.
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public interface IGlobalLootModifier {
    // Simplified: the stand-in knows no loot condition types, so "conditions" must be an empty list.
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = json -> {
        if (json == null || !json.isJsonArray()) {
            throw new JsonParseException("Loot conditions must be a list: " + json);
        }
        for (JsonElement condition : json.getAsJsonArray()) {
            throw new JsonParseException("Unsupported loot condition " + condition);
        }
        return new LootItemCondition[0];
    };

    // Changes the loot of one roll (ForgeHooks.modifyLoot calls it after a loot table produced generatedLoot).
    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    Codec<? extends IGlobalLootModifier> codec();
}
