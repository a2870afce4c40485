/*
 * Boots the game, runs data generation into a temporary folder and reads back the JSON it wrote.
 * It checks language entries in two locales, one item model's texture, a block state, block loot
 * tables and two kinds of recipe. The json helper parses one generated file by its path relative
 * to the output root, so each assertion names the exact place a provider must write to.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// GatherDataEvent on the mod bus runs every provider of both parts; their JSON lands in the output folder.
class DatagenTest {
    /**
     * A file that was not generated makes readString throw, and getAsJsonObject throws if the top
     * level is not an object, so a missing or malformed file fails the test instead of yielding
     * null.
     */
    private static JsonObject json(Path out, String file) throws IOException {
        return JsonParser.parseString(Files.readString(out.resolve(file))).getAsJsonObject();
    }

    @Test
    void gatherDataWritesLanguagesModelsStatesLootAndRecipesOfBothParts(@TempDir Path out) throws IOException {
        // Output goes to a JUnit temporary directory, so every run starts from an empty folder and
        // a file left by an earlier run cannot satisfy these checks.
        TestGame.boot().gatherData(out, true, true);
        JsonObject enUs = json(out, "assets/sa_combat/lang/en_us.json");
        assertEquals("Arsenal Table", enUs.get("block.sa_combat.arsenal_table").getAsString());
        assertEquals("Open Backpack GUI", enUs.get("key.sa_combat.open_backpack_gui").getAsString());
        assertEquals("Survivor's Arsenal", enUs.get("key.categories.sa_combat").getAsString());
        JsonObject ptBr = json(out, "assets/sa_combat/lang/pt_br.json");
        assertEquals("Abrir GUI da Mochila", ptBr.get("key.sa_combat.open_backpack_gui").getAsString());
        assertEquals("Survivor's Arsenal", ptBr.get("key.categories.sa_combat").getAsString());
        assertEquals("Mesa do Arsenal", ptBr.get("block.sa_combat.arsenal_table").getAsString());
        assertEquals("sa_combat:item/blueprint", json(out, "assets/sa_combat/models/item/katana_blueprint.json")
                .getAsJsonObject("textures").get("layer0").getAsString());
        assertTrue(Files.exists(out.resolve("assets/sa_combat/models/item/green_herb.json")));
        assertTrue(Files.exists(out.resolve("assets/sa_combat/blockstates/green_herb.json")));
        assertTrue(Files.exists(out.resolve("data/sa_combat/loot_tables/blocks/green_herb.json")));
        // Follows pools[0].entries[0].name, so the c4 block's first loot entry must be the c4 item
        // itself.
        assertEquals("sa_combat:c4", json(out, "data/sa_combat/loot_tables/blocks/c4.json").getAsJsonArray("pools")
                .get(0).getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject().get("name").getAsString());
        // Blueprint recipes sit under recipes/arsenal_table/ and carry the table's own recipe
        // type, while the table itself is crafted with an ordinary shaped recipe.
        assertEquals("sa_combat:arsenal_table", json(out, "data/sa_combat/recipes/arsenal_table/craft_baseball_bat.json")
                .get("type").getAsString());
        assertEquals("minecraft:crafting_shaped", json(out, "data/sa_combat/recipes/arsenal_table.json").get("type").getAsString());
    }
}
