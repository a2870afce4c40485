/*
 * Collects merchant trades from datapack JSON on every resource reload and sorts them into a buy
 * list and a sell list, which are handed to MerchantTradeData together. A Forge event hook
 * registers the listener, and the reload callback walks every file. parseFile picks one of three
 * layouts (buy/sell arrays, a trades array, or one root trade), then parseTrade and parseStack
 * turn each entry into item stacks with counts. Entries can be switched off with enabled or gated
 * on required_mod, at file level and for each array entry. Errors are thrown as exceptions and
 * caught per file, so a bad entry stops the rest of that file, but entries already added from it
 * stay and other files still load.
 */
package com.talnetro.sa_combat.trade;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.talnetro.sa_combat.SACombat;
import com.talnetro.sa_combat.screen.MerchantTradeMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Loads merchant trades from data/&lt;namespace&gt;/sa_combat/merchant_trades/*.json.
 *
 * Datapack customization:
 * - Add any number of JSON files under sa_combat/merchant_trades/.
 * - Files are merged on reload.
 * - A file may contain "buy" and/or "sell" arrays, a "trades" array, or a single
 *   trade object at the root with cost/result.
 */
@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MerchantTradeReloadListener extends SimpleJsonResourceReloadListener {
    /**
     * Default Gson passed to the superclass together with DIRECTORY, which is used to read the
     * files this listener receives.
     */
    private static final Gson GSON = new GsonBuilder().create();
    private static final String DIRECTORY = "sa_combat/merchant_trades";

    public MerchantTradeReloadListener() {
        super(GSON, DIRECTORY);
    }

    @SubscribeEvent
    public static void addReloadListener(AddReloadListenerEvent event) {
        // A new listener is added on each AddReloadListenerEvent; it holds no instance state, so
        // every reload starts from empty lists.
        event.addListener(new MerchantTradeReloadListener());
    }

    /**
     * Both lists are rebuilt from scratch on each call; they are handed over only after every file
     * has been visited.
     */
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        List<MerchantTradeData.MerchantTradeEntry> buyTrades = new ArrayList<>();
        List<MerchantTradeData.MerchantTradeEntry> sellTrades = new ArrayList<>();

        for (Map.Entry<ResourceLocation, JsonElement> file : files.entrySet()) {
            // The try wraps each file separately, so an exception from one file is logged with its
            // id and the loop moves on to the next file.
            try {
                JsonObject json = GsonHelper.m_13918_(file.getValue(), "merchant trade file");
                parseFile(file.getKey(), json, buyTrades, sellTrades);
            } catch (Exception ex) {
                SACombat.LOGGER.error("Failed to load merchant trade file {}", file.getKey(), ex);
            }
        }

        MerchantTradeData.replaceDatapackTrades(buyTrades, sellTrades);
        SACombat.LOGGER.info("Loaded {} merchant BUY trade(s) and {} SELL trade(s)", buyTrades.size(), sellTrades.size());
    }

    private static void parseFile(ResourceLocation fileId,
                                   JsonObject json,
                                   List<MerchantTradeData.MerchantTradeEntry> buyTrades,
                                   List<MerchantTradeData.MerchantTradeEntry> sellTrades) {
        // A disabled file, or one whose required_mod is not loaded, contributes nothing at all,
        // including its array entries.
        if (!isEnabled(json) || !requiredModLoaded(json)) {
            return;
        }

        // Split format: separate BUY and SELL trade pools in one datapack file.
        boolean handledArrays = false;
        // Each array's entries default to that array's mode, but an entry's own mode overrides it,
        // so an entry with "mode": "sell" inside buy ends up in sellTrades.
        if (json.has("buy")) {
            parseArray(fileId, json, "buy", MerchantTradeMenu.TradeMode.BUY, buyTrades, sellTrades);
            handledArrays = true;
        }
        if (json.has("sell")) {
            parseArray(fileId, json, "sell", MerchantTradeMenu.TradeMode.SELL, buyTrades, sellTrades);
            handledArrays = true;
        }
        // When buy or sell was present, any trades array or root cost/result in the same file is
        // ignored.
        if (handledArrays) {
            return;
        }

        if (json.has("trades")) {
            // The root mode, BUY when absent, only serves as the fallback for entries that give no
            // mode of their own.
            MerchantTradeMenu.TradeMode rootMode = parseMode(json, MerchantTradeMenu.TradeMode.BUY);
            JsonArray trades = GsonHelper.m_13933_(json, "trades");
            for (int i = 0; i < trades.size(); i++) {
                JsonObject tradeJson = GsonHelper.m_13918_(trades.get(i), "merchant trade");
                if (!isEnabled(tradeJson) || !requiredModLoaded(tradeJson)) {
                    continue;
                }
                MerchantTradeMenu.TradeMode mode = parseMode(tradeJson, rootMode);
                // Entries get ids derived from the file id plus position, so reordering entries
                // changes their ids.
                ResourceLocation id = childId(fileId, "trades", i);
                add(mode, parseTrade(id, tradeJson), buyTrades, sellTrades);
            }
            return;
        }

        // The single-trade layout uses the file id itself as the trade id.
        MerchantTradeMenu.TradeMode mode = parseMode(json, MerchantTradeMenu.TradeMode.BUY);
        add(mode, parseTrade(fileId, json), buyTrades, sellTrades);
    }

    private static void parseArray(ResourceLocation fileId,
                                    JsonObject root,
                                    String key,
                                    MerchantTradeMenu.TradeMode defaultMode,
                                    List<MerchantTradeData.MerchantTradeEntry> buyTrades,
                                    List<MerchantTradeData.MerchantTradeEntry> sellTrades) {
        // Shared by the buy and sell arrays; key is both the JSON field read and the group segment
        // in each child id.
        JsonArray trades = GsonHelper.m_13933_(root, key);
        for (int i = 0; i < trades.size(); i++) {
            JsonObject tradeJson = GsonHelper.m_13918_(trades.get(i), "merchant " + key + " trade");
            if (!isEnabled(tradeJson) || !requiredModLoaded(tradeJson)) {
                continue;
            }
            MerchantTradeMenu.TradeMode mode = parseMode(tradeJson, defaultMode);
            ResourceLocation id = childId(fileId, key, i);
            add(mode, parseTrade(id, tradeJson), buyTrades, sellTrades);
        }
    }

    /**
     * Example: file sa_combat:shop with group buy and index 2 gives sa_combat:shop/buy/2.
     */
    private static ResourceLocation childId(ResourceLocation fileId, String group, int index) {
        return new ResourceLocation(fileId.m_135827_(), fileId.m_135815_() + "/" + group + "/" + index);
    }

    /**
     * Any mode other than SELL goes to the buy list.
     */
    private static void add(MerchantTradeMenu.TradeMode mode,
                            MerchantTradeData.MerchantTradeEntry trade,
                            List<MerchantTradeData.MerchantTradeEntry> buyTrades,
                            List<MerchantTradeData.MerchantTradeEntry> sellTrades) {
        (mode == MerchantTradeMenu.TradeMode.SELL ? sellTrades : buyTrades).add(trade);
    }

    private static MerchantTradeMenu.TradeMode parseMode(JsonObject json, MerchantTradeMenu.TradeMode fallback) {
        // The value is trimmed and lower-cased, so " Sell " selects SELL; any other string, typos
        // included, yields BUY even when the fallback was SELL.
        String value = GsonHelper.m_13851_(json, "mode", fallback.getSerializedName()).trim().toLowerCase(Locale.ROOT);
        return "sell".equals(value) ? MerchantTradeMenu.TradeMode.SELL : MerchantTradeMenu.TradeMode.BUY;
    }

    /**
     * Cost and result each accept either a nested object or flat prefixed keys; display_name
     * defaults to the name text of the result stack.
     */
    private static MerchantTradeData.MerchantTradeEntry parseTrade(ResourceLocation id, JsonObject json) {
        StackSpec cost;
        // A cost that is present but not an object, such as a plain string, falls through to the
        // flat form, which then requires cost_item.
        if (json.has("cost") && json.get("cost").isJsonObject()) {
            cost = parseStack(id, json.getAsJsonObject("cost"), "cost");
        } else {
            cost = parseFlatStack(id, json, "cost");
        }

        StackSpec result;
        if (json.has("result") && json.get("result").isJsonObject()) {
            result = parseStack(id, json.getAsJsonObject("result"), "result");
        } else {
            result = parseFlatStack(id, json, "result");
        }

        String displayName = GsonHelper.m_13851_(json, "display_name", result.stack.m_41786_().getString());
        return new MerchantTradeData.MerchantTradeEntry(id, displayName, cost.stack, cost.count, result.stack, result.count);
    }

    /**
     * Example: cost_item, cost_count and cost_nbt are copied into item, count and nbt, then parsed
     * as a nested object; the tacz keys are never copied, so the flat form cannot express them.
     */
    private static StackSpec parseFlatStack(ResourceLocation tradeId, JsonObject json, String prefix) {
        JsonObject object = new JsonObject();

        String itemKey = prefix + "_item";
        if (!json.has(itemKey)) {
            throw new IllegalArgumentException("Merchant trade " + tradeId + " is missing '" + itemKey + "'");
        }
        object.add("item", json.get(itemKey));

        String countKey = prefix + "_count";
        if (json.has(countKey)) {
            object.add("count", json.get(countKey));
        }

        String nbtKey = prefix + "_nbt";
        if (json.has(nbtKey)) {
            object.add("nbt", json.get(nbtKey));
        }

        return parseStack(tradeId, object, prefix);
    }

    /**
     * Checks run in a fixed order: tacz_gun wins over tacz_ammo, which wins over tacz_attachment,
     * and item is read only when none of them is present.
     */
    private static StackSpec parseStack(ResourceLocation tradeId, JsonObject json, String label) {
        if (json.has("tacz_gun")) {
            return parseTaczGun(tradeId, json, label);
        }
        if (json.has("tacz_ammo")) {
            return parseTaczSimple(tradeId, json, label, "tacz:ammo", "AmmoId", "tacz_ammo");
        }
        if (json.has("tacz_attachment")) {
            return parseTaczSimple(tradeId, json, label, "tacz:attachment", "AttachmentId", "tacz_attachment");
        }

        ResourceLocation itemId = ResourceLocation.m_135820_(GsonHelper.m_13906_(json, "item"));
        if (itemId == null) {
            throw new IllegalArgumentException("Invalid " + label + " item id in " + tradeId);
        }
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        // An id that is not registered is rejected, whether the lookup returns null or
        // Items.f_41852_.
        if (item == null || item == Items.f_41852_) {
            throw new IllegalArgumentException("Unknown " + label + " item " + itemId + " in " + tradeId);
        }

        // The stack holds one item; the trade quantity travels separately in StackSpec.
        ItemStack stack = new ItemStack(item, 1);
        // Counts below one are raised to one, so 0 or -5 both become 1.
        int count = Math.max(1, GsonHelper.m_13824_(json, "count", 1));
        if (json.has("nbt")) {
            try {
                // The nbt string is parsed as SNBT; a syntax error is rethrown as
                // IllegalArgumentException so the per-file catch logs it.
                CompoundTag tag = TagParser.m_129359_(GsonHelper.m_13906_(json, "nbt"));
                stack.m_41751_(tag);
            } catch (CommandSyntaxException ex) {
                throw new IllegalArgumentException("Invalid " + label + " NBT in " + tradeId, ex);
            }
        }
        return new StackSpec(stack, count);
    }

    /**
     * Always builds the tacz:modern_kinetic_gun item with a fresh tag; fire_mode is trimmed and
     * upper-cased (" auto " becomes "AUTO", default "SEMI"), ammo is clamped to at least 0, and
     * any nbt key is not read.
     */
    private static StackSpec parseTaczGun(ResourceLocation tradeId, JsonObject json, String label) {
        Item gunItem = requireItem(tradeId, label, new ResourceLocation("tacz", "modern_kinetic_gun"));
        ResourceLocation gunId = ResourceLocation.m_135820_(GsonHelper.m_13906_(json, "tacz_gun"));
        if (gunId == null) {
            throw new IllegalArgumentException("Invalid TACZ gun id in " + tradeId);
        }

        ItemStack stack = new ItemStack(gunItem);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("GunId", gunId.toString());
        tag.m_128359_("GunFireMode", GsonHelper.m_13851_(json, "fire_mode", "SEMI").trim().toUpperCase(Locale.ROOT));
        tag.m_128405_("GunCurrentAmmoCount", Math.max(0, GsonHelper.m_13824_(json, "ammo", 0)));
        tag.m_128379_("HasBulletInBarrel", GsonHelper.m_13855_(json, "round_in_chamber", false));
        stack.m_41751_(tag);
        return new StackSpec(stack, Math.max(1, GsonHelper.m_13824_(json, "count", 1)));
    }

    /**
     * Used for ammo and attachments: baseItem names the item, jsonKey names the field holding the
     * content id, and that id is written as a string under nbtKey in a new tag.
     */
    private static StackSpec parseTaczSimple(ResourceLocation tradeId,
                                             JsonObject json,
                                             String label,
                                             String baseItem,
                                             String nbtKey,
                                             String jsonKey) {
        Item item = requireItem(tradeId, label, new ResourceLocation(baseItem));
        ResourceLocation contentId = ResourceLocation.m_135820_(GsonHelper.m_13906_(json, jsonKey));
        if (contentId == null) {
            throw new IllegalArgumentException("Invalid " + jsonKey + " id in " + tradeId);
        }

        ItemStack stack = new ItemStack(item);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_(nbtKey, contentId.toString());
        stack.m_41751_(tag);
        return new StackSpec(stack, Math.max(1, GsonHelper.m_13824_(json, "count", 1)));
    }

    /**
     * Fails with a hint about the required mod, because the tacz base items are looked up by fixed
     * ids.
     */
    private static Item requireItem(ResourceLocation tradeId, String label, ResourceLocation itemId) {
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        if (item == null || item == Items.f_41852_) {
            throw new IllegalArgumentException("Unknown " + label + " item " + itemId + " in " + tradeId + ". Is the required mod installed?");
        }
        return item;
    }

    /**
     * A missing enabled key counts as enabled; a present one is read as a boolean.
     */
    private static boolean isEnabled(JsonObject json) {
        return !json.has("enabled") || GsonHelper.m_13912_(json, "enabled");
    }

    /**
     * A missing or blank required_mod passes; otherwise the trimmed id must name a loaded mod.
     */
    private static boolean requiredModLoaded(JsonObject json) {
        String requiredMod = GsonHelper.m_13851_(json, "required_mod", "").trim();
        return requiredMod.isEmpty() || ModList.get().isLoaded(requiredMod);
    }

    /**
     * Pairs a one-item stack with the trade quantity parsed for it.
     */
    private record StackSpec(ItemStack stack, int count) {
    }
}
