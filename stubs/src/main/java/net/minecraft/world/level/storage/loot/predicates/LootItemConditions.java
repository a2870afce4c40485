// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.storage.loot.predicates.LootItemConditions. Not the real class; only what the stand-ins need.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

// Host side: reads a "conditions" list of loot tables and loot modifiers. Simplified: only the condition types the
// shipped data uses; any other is refused.
public class LootItemConditions {
    public static LootItemCondition[] fromJson(JsonElement json) {
        if (json == null) {
            return new LootItemCondition[0];
        }
        if (!json.isJsonArray()) {
            throw new JsonParseException("Loot conditions must be a list: " + json);
        }
        LootItemCondition[] conditions = new LootItemCondition[json.getAsJsonArray().size()];
        for (int i = 0; i < conditions.length; i++) {
            JsonElement condition = json.getAsJsonArray().get(i);
            String type = condition.getAsJsonObject().get("condition").getAsString();
            conditions[i] = switch (type) {
                // survives_explosion: with an explosion radius in the context, kept at the chance 1 / radius
                case "minecraft:survives_explosion" -> context -> {
                    Float radius = context.m_78953_(LootContextParams.f_81464_);
                    return radius == null || context.m_230907_().m_188501_() <= 1.0F / radius;
                };
                // killed_by_player: a player hurt the entity lately (the context has the last damage player)
                case "minecraft:killed_by_player" -> context -> context.m_78936_(LootContextParams.f_81456_);
                default -> throw new JsonParseException("Unsupported loot condition " + condition);
            };
        }
        return conditions;
    }

    // Host side: every condition holds for the context.
    public static boolean all(LootItemCondition[] conditions, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) {
                return false;
            }
        }
        return true;
    }
}
