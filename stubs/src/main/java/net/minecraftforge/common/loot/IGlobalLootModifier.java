// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.common.loot.IGlobalLootModifier. Not the real class; only what the mod calls.
package net.minecraftforge.common.loot;

import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;

public interface IGlobalLootModifier {
    // The "conditions" list, read as loot tables read theirs (the condition types the stand-in knows).
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = json -> {
        if (json == null) {
            throw new JsonParseException("Missing loot conditions");
        }
        return LootItemConditions.fromJson(json);
    };

    // Changes the loot of one roll (ForgeHooks.modifyLoot calls it after a loot table produced generatedLoot).
    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    Codec<? extends IGlobalLootModifier> codec();
}
