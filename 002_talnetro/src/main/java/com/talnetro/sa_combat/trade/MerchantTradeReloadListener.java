/*
 * Loads merchant trades from JSON files under sa_combat/merchant_trades on each data reload and
 * sorts them into buy and sell lists. Both lists then go to MerchantTradeData in a single call. A
 * Forge event hook registers a new listener per reload. apply walks every file, parseFile decides
 * whether the file holds one trade or a "trades" array, parseTrade builds the item stack and
 * price, and addTrade routes each result by mode. A file that throws is logged and skipped, so
 * other files still load.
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
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MerchantTradeReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Resource folder that the base listener scans in every namespace; each file's key is its
     * namespaced path.
     */
    private static final String DIRECTORY = "sa_combat/merchant_trades";

    public MerchantTradeReloadListener() {
        super(GSON, DIRECTORY);
    }

    /**
     * Runs whenever Forge gathers server reload listeners, so each reload gets its own instance.
     */
    @SubscribeEvent
    public static void addReloadListener(AddReloadListenerEvent event) {
        event.addListener(new MerchantTradeReloadListener());
    }

    @Override
    protected void apply(
            Map<ResourceLocation, JsonElement> files,
            ResourceManager manager,
            ProfilerFiller profiler
    ) {
        // Fresh lists on each apply, so trades from a previous reload are never carried over here.
        List<MerchantTradeData.MerchantTradeEntry> buyTrades = new ArrayList<>();
        List<MerchantTradeData.MerchantTradeEntry> sellTrades = new ArrayList<>();

        for (Map.Entry<ResourceLocation, JsonElement> file : files.entrySet()) {
            try {
                JsonObject json = GsonHelper.m_13918_(file.getValue(), "merchant trade file");
                // If one entry of a "trades" array fails, the entries before it have already been
                // added to the lists.
                parseFile(file.getKey(), json, buyTrades, sellTrades);
            } catch (Exception ex) {
                SACombat.LOGGER.error("Failed to load merchant trade {}", file.getKey(), ex);
            }
        }

        // Called even when both lists are empty; only the log line below depends on something
        // having loaded.
        MerchantTradeData.replaceDatapackTrades(buyTrades, sellTrades);
        if (!buyTrades.isEmpty() || !sellTrades.isEmpty()) {
            SACombat.LOGGER.info("Loaded {} buy and {} sell merchant trade(s)", buyTrades.size(), sellTrades.size());
        }
    }

    private static void parseFile(
            ResourceLocation fileId,
            JsonObject json,
            List<MerchantTradeData.MerchantTradeEntry> buyTrades,
            List<MerchantTradeData.MerchantTradeEntry> sellTrades
    ) {
        // File-level mode, falling back to "buy"; a single entry can override it with its own
        // "mode".
        MerchantTradeMenu.TradeMode defaultMode = parseMode(GsonHelper.m_13851_(json, "mode", "buy"));

        if (json.has("trades")) {
            JsonArray trades = GsonHelper.m_13933_(json, "trades");
            for (int i = 0; i < trades.size(); i++) {
                JsonObject tradeJson = GsonHelper.m_13918_(trades.get(i), "merchant trade");
                MerchantTradeMenu.TradeMode mode = tradeJson.has("mode")
                        ? parseMode(GsonHelper.m_13906_(tradeJson, "mode"))
                        : defaultMode;
                // Each entry gets a derived id from its file id and index, e.g. sa_combat:shop
                // gives sa_combat:shop_0, sa_combat:shop_1.
                ResourceLocation id = new ResourceLocation(fileId.m_135827_(), fileId.m_135815_() + "_" + i);
                addTrade(mode, parseTrade(id, tradeJson), buyTrades, sellTrades);
            }
            // When "trades" is present, any item fields at the top level of the file are ignored.
            return;
        }

        addTrade(defaultMode, parseTrade(fileId, json), buyTrades, sellTrades);
    }

    private static MerchantTradeData.MerchantTradeEntry parseTrade(ResourceLocation id, JsonObject json) {
        ResourceLocation itemId = ResourceLocation.m_135820_(GsonHelper.m_13906_(json, "item"));
        // A null result means the "item" string is not a valid resource id.
        if (itemId == null) {
            throw new IllegalArgumentException("Invalid merchant trade item id in " + id);
        }

        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        // A null lookup and Items.f_41852_ are both rejected as unknown items.
        if (item == null || item == Items.f_41852_) {
            throw new IllegalArgumentException("Unknown merchant trade item " + itemId + " in " + id);
        }

        // Count is clamped to at least 1 (0 or -3 become 1) and price to at least 0; unlike count,
        // price is read without a fallback value.
        int count = Math.max(1, GsonHelper.m_13824_(json, "count", 1));
        int price = Math.max(0, GsonHelper.m_13927_(json, "price"));
        ItemStack stack = new ItemStack(item, count);

        // NBT is applied before the display name is read, so the default name reflects any name
        // set by the tag.
        if (json.has("nbt")) {
            try {
                CompoundTag tag = TagParser.m_129359_(GsonHelper.m_13906_(json, "nbt"));
                stack.m_41751_(tag);
            } catch (CommandSyntaxException ex) {
                throw new IllegalArgumentException("Invalid merchant trade NBT in " + id, ex);
            }
        }

        String displayName = GsonHelper.m_13851_(json, "display_name", stack.m_41786_().getString());
        return new MerchantTradeData.MerchantTradeEntry(id, displayName, stack, price);
    }

    private static void addTrade(
            MerchantTradeMenu.TradeMode mode,
            MerchantTradeData.MerchantTradeEntry trade,
            List<MerchantTradeData.MerchantTradeEntry> buyTrades,
            List<MerchantTradeData.MerchantTradeEntry> sellTrades
    ) {
        // Only SELL goes to the sell list; every other mode is treated as buy.
        if (mode == MerchantTradeMenu.TradeMode.SELL) {
            sellTrades.add(trade);
        } else {
            buyTrades.add(trade);
        }
    }

    private static MerchantTradeMenu.TradeMode parseMode(String raw) {
        // Case-insensitive and trimmed: " SELL " gives SELL, while null, "sold" or "" give BUY.
        String value = raw == null ? "buy" : raw.toLowerCase(Locale.ROOT).trim();
        return value.equals("sell") ? MerchantTradeMenu.TradeMode.SELL : MerchantTradeMenu.TradeMode.BUY;
    }
}
