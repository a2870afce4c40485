// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.storage.loot.LootTable. Not the real class; only what the mod calls.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonObject;

// Simplified: the stand-in only builds loot tables for data generation, as the JSON they serialise to.
public class LootTable {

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
