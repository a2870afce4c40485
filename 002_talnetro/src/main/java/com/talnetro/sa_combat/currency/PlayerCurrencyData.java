/*
 * Computes, spends and pays out a player's merchant currency purely from the currency items and
 * wallets they carry. Item values come from config entries of the form "id=value" that map an item
 * or an item tag to a positive worth. Reads go through getPhysicalCurrencyTotal, which sums loose
 * stacks and wallet contents. Spending drains loose items highest value first, hands back change
 * through givePhysicalCurrency, and takes the rest from wallets. add and spend end with sync,
 * which sends the int-clamped total to the client by packet and mirrors it into an optional
 * scoreboard objective.
 */
package com.talnetro.sa_combat.currency;

import com.talnetro.sa_combat.config.MerchantCurrencyConfig;
import com.talnetro.sa_combat.item.CurrencyWalletItem;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.network.packet.SyncCurrencyS2CPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Score;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.registries.ForgeRegistries;

public final class PlayerCurrencyData {

    public static final String CURRENCY_KEY = "sa_combat.merchant_currency";

    private PlayerCurrencyData() {
    }

    /**
     * The long total is clamped so the packet and scoreboard get a valid int; a carried total of
     * 3,000,000,000 reports as 2,147,483,647.
     */
    public static int get(Player player) {
        long total = getPhysicalCurrencyTotal(player);
        return total > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) total;
    }

    public static int getLegacyStored(Player player) {
        return 0;
    }

    public static void set(Player player, int value) {
        player.getPersistentData().m_128405_(CURRENCY_KEY, 0);
        // Only server-side players get their scoreboard refreshed; this path sends no client
        // packet.
        if (player instanceof ServerPlayer serverPlayer) {
            syncScoreboard(serverPlayer);
        }
    }

    public static void add(Player player, long value) {
        // Zero or negative amounts are ignored, and a client-side player receives nothing.
        if (value <= 0) {
            return;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            givePhysicalCurrency(serverPlayer, value);
            sync(serverPlayer);
        }
    }

    public static boolean spend(ServerPlayer player, int value) {
        // A zero or negative cost succeeds without touching the inventory.
        if (value <= 0) {
            return true;
        }
        // The full carried total is checked before anything is removed, so a payment that is too
        // small removes no items; the sync still runs so the client sees the real balance.
        int current = get(player);
        if (current < value) {
            sync(player);
            return false;
        }
        // This can still return false if a wallet refuses part of the spend after the total check
        // passed.
        boolean success = spendPhysicalCurrency(player, value);
        sync(player);
        return success;
    }

    public static void copy(Player original, Player clone) {
        set(clone, 0);
    }

    public static boolean tryConsumeCurrencyItem(ServerPlayer player, ItemStack stack) {
        return false;
    }

    public static long getPhysicalCurrencyTotal(Player player) {
        if (player == null) {
            return 0L;
        }

        long total = 0L;
        // Keyed by object identity, so one stack instance reached twice counts once, while
        // equal-looking stacks in different slots both count.
        Set<ItemStack> countedStacks = Collections.newSetFromMap(new IdentityHashMap<>());
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41619_() || !countedStacks.add(stack)) {
                continue;
            }
            total = saturatedAdd(total, getPhysicalStackValue(stack));
        }

        CurrencyWalletItem.findWallet(player).ifPresent(wallet -> {
        });

        Optional<ItemStack> curiosWallet = CurrencyWalletItem.findWallet(player);
        // The wallet from findWallet is added only if the slot scan has not already counted that
        // same stack instance.
        if (curiosWallet.isPresent() && countedStacks.add(curiosWallet.get())) {
            total = saturatedAdd(total, CurrencyWalletItem.getTotalValue(curiosWallet.get()));
        }

        return total;
    }

    /**
     * A wallet is valued by its contents, not its count; other stacks are count times unit value,
     * so 12 items worth 5 each give 60.
     */
    private static long getPhysicalStackValue(ItemStack stack) {
        if (stack.m_41619_()) {
            return 0L;
        }
        if (CurrencyWalletItem.isWallet(stack)) {
            return CurrencyWalletItem.getTotalValue(stack);
        }
        int value = resolveCurrencyValue(stack);
        if (value <= 0) {
            return 0L;
        }
        return saturatedMultiply(stack.m_41613_(), value);
    }

    /**
     * Loose items are spent first and wallets only cover what they cannot.
     */
    private static boolean spendPhysicalCurrency(ServerPlayer player, int amount) {
        if (amount <= 0) {
            return true;
        }

        long looseTotal = getLooseCurrencyTotal(player);
        int remaining = amount;
        // When loose items cover the whole cost, no wallet is touched.
        if (looseTotal >= remaining) {
            return spendLooseCurrency(player, remaining);
        }

        if (looseTotal > 0L) {
            // Here looseTotal is below remaining, an int, so the cast keeps the exact value.
            int looseToSpend = (int) Math.min(Integer.MAX_VALUE, looseTotal);
            if (!spendLooseCurrency(player, looseToSpend)) {
                return false;
            }
            remaining -= looseToSpend;
        }

        // Wallets arrive sorted by value, highest first, and each pays at most what it holds; with
        // 40 remaining and wallets of 30 and 25, the first pays 30 and the second 10.
        for (ItemStack wallet : getWalletStacks(player)) {
            if (remaining <= 0) {
                break;
            }
            long walletValue = CurrencyWalletItem.getTotalValue(wallet);
            if (walletValue <= 0L) {
                continue;
            }
            int toSpend = (int) Math.min(remaining, Math.min(Integer.MAX_VALUE, walletValue));
            // remaining drops only when the wallet accepts the spend, so a refused amount carries
            // over to the next wallet.
            if (CurrencyWalletItem.spendFromWalletStack(wallet, toSpend)) {
                remaining -= toSpend;
            }
        }

        player.m_150109_().m_6596_();
        // False means some of the cost may already have been paid.
        return remaining <= 0;
    }

    /**
     * Uses the same filter as spendLooseCurrency, so this total matches what that method can
     * actually remove.
     */
    private static long getLooseCurrencyTotal(Player player) {
        long total = 0L;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41619_() || CurrencyWalletItem.isWallet(stack)) {
                continue;
            }
            int value = resolveCurrencyValue(stack);
            if (value <= 0) {
                continue;
            }
            total = saturatedAdd(total, saturatedMultiply(stack.m_41613_(), value));
        }
        return total;
    }

    private static boolean spendLooseCurrency(ServerPlayer player, int amount) {
        if (amount <= 0) {
            return true;
        }

        // The list holds references to the live inventory stacks, so shrinking them below changes
        // the inventory directly.
        List<CurrencyStackRef> stacks = new ArrayList<>();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41619_() || CurrencyWalletItem.isWallet(stack)) {
                continue;
            }
            int value = resolveCurrencyValue(stack);
            if (value > 0) {
                stacks.add(new CurrencyStackRef(stack, value));
            }
        }

        // Sorting highest value first pays with as few items as possible; any overshoot comes back
        // as change.
        stacks.sort(Comparator.comparingInt(CurrencyStackRef::value).reversed());

        int remaining = amount;
        long overpay = 0L;
        for (CurrencyStackRef ref : stacks) {
            if (remaining <= 0) {
                break;
            }
            ItemStack stack = ref.stack();
            int value = ref.value();
            if (stack.m_41619_() || value <= 0) {
                continue;
            }

            // Ceiling division gives the items needed from this stack: 25 remaining at value 10
            // needs 3, pays 30 and leaves 5 of overpay.
            long needed = (remaining + value - 1L) / value;
            int toRemove = (int) Math.min(stack.m_41613_(), needed);
            if (toRemove <= 0) {
                continue;
            }

            stack.m_41774_(toRemove);
            long paid = (long) toRemove * value;
            // The payment is clamped to Integer.MAX_VALUE before subtracting from the int
            // remaining.
            remaining -= (int) Math.min(Integer.MAX_VALUE, paid);
            // Only the last stack used can overshoot, because the loop stops once remaining
            // reaches zero.
            if (remaining < 0) {
                overpay = -remaining;
                remaining = 0;
            }
        }

        if (remaining > 0) {
            return false;
        }

        if (overpay > 0L) {
            // Change is paid back through givePhysicalCurrency, into the richest wallet or the
            // inventory.
            givePhysicalCurrency(player, overpay);
        }

        player.m_150109_().m_6596_();
        return true;
    }

    /**
     * Pays out greedily in the largest denominations first; 37 with denominations 10, 5 and 1
     * becomes three 10s, one 5 and two 1s.
     */
    private static void givePhysicalCurrency(ServerPlayer player, long amount) {
        if (amount <= 0L) {
            return;
        }

        List<CurrencyDenomination> denominations = getKnownDenominations();
        if (denominations.isEmpty()) {
            return;
        }

        List<ItemStack> wallets = getWalletStacks(player);
        // With no wallet, the empty stack sends payouts to the inventory; otherwise everything
        // goes into the highest-valued wallet.
        ItemStack targetWallet = wallets.isEmpty() ? ItemStack.f_41583_ : wallets.get(0);

        long remaining = amount;
        for (CurrencyDenomination denomination : denominations) {
            if (remaining <= 0L) {
                break;
            }
            int value = denomination.value();
            // A denomination worth more than what is still owed is skipped so the payout never
            // exceeds the amount.
            if (value <= 0 || value > remaining) {
                continue;
            }

            long count = remaining / value;
            while (count > 0L) {
                // Counts are split into stacks no larger than the item's own stack limit, so 150
                // of an item that stacks to 64 becomes 64, 64 and 22.
                int stackCount = (int) Math.min(count, denomination.item().m_41459_());
                ItemStack stack = new ItemStack(denomination.item(), stackCount);
                if (!targetWallet.m_41619_()) {
                    CurrencyWalletItem.addCurrencyStack(targetWallet, stack);
                } else if (!player.m_150109_().m_36054_(stack)) {
                    player.m_36176_(stack, false);
                }
                count -= stackCount;
                remaining -= (long) stackCount * value;
            }
        }

        player.m_150109_().m_6596_();
    }

    private static List<ItemStack> getWalletStacks(Player player) {
        List<ItemStack> wallets = new ArrayList<>();
        // The identity set stops the wallet from findWallet being listed twice when it is also in
        // an inventory slot.
        Set<ItemStack> countedStacks = Collections.newSetFromMap(new IdentityHashMap<>());
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (CurrencyWalletItem.isWallet(stack) && countedStacks.add(stack)) {
                wallets.add(stack);
            }
        }

        CurrencyWalletItem.findWallet(player).ifPresent(wallet -> {
            if (countedStacks.add(wallet)) {
                wallets.add(wallet);
            }
        });

        // Highest value first, which both spending and payout rely on.
        wallets.sort(Comparator.comparingLong(CurrencyWalletItem::getTotalValue).reversed());
        return wallets;
    }

    private static List<CurrencyDenomination> getKnownDenominations() {
        List<CurrencyDenomination> result = new ArrayList<>();
        for (String entry : MerchantCurrencyConfig.ITEM_VALUES.get()) {
            ParsedValue parsed = ParsedValue.parse(entry);
            // parse already rejects non-positive values; entries whose id is not a valid location
            // or registered item are skipped.
            if (parsed == null || parsed.value <= 0) {
                continue;
            }
            ResourceLocation id = ResourceLocation.m_135820_(parsed.id);
            if (id == null) {
                continue;
            }
            Item item = ForgeRegistries.ITEMS.getValue(id);
            if (item != null) {
                result.add(new CurrencyDenomination(item, parsed.value));
            }
        }
        // A tag yields at most one denomination: the first member whose own resolved value equals
        // the tag value, so an item with a different exact entry is not used for that tag.
        for (String entry : MerchantCurrencyConfig.TAG_VALUES.get()) {
            ParsedValue parsed = ParsedValue.parse(entry);
            if (parsed == null) {
                continue;
            }
            ResourceLocation tagId = ResourceLocation.m_135820_(parsed.id);
            if (tagId == null || ForgeRegistries.ITEMS.tags() == null) {
                continue;
            }
            TagKey<Item> tagKey = TagKey.m_203882_(Registries.f_256913_, tagId);
            for (Item item : ForgeRegistries.ITEMS.tags().getTag(tagKey)) {
                if (resolveCurrencyValue(new ItemStack(item)) == parsed.value) {
                    result.add(new CurrencyDenomination(item, parsed.value));
                    break;
                }
            }
        }
        // Descending order is what lets givePhysicalCurrency work greedily.
        result.sort(Comparator.comparingInt(CurrencyDenomination::value).reversed());
        return result;
    }

    /**
     * An exact item entry takes precedence over any tag entry; a result of 0 means the stack is
     * not currency.
     */
    public static int resolveCurrencyValue(ItemStack stack) {
        int exactValue = resolveFromItemList(stack, MerchantCurrencyConfig.ITEM_VALUES.get());
        if (exactValue > 0) {
            return exactValue;
        }

        return resolveFromTagList(stack, MerchantCurrencyConfig.TAG_VALUES.get());
    }

    public static void sync(ServerPlayer player) {
        ModMessages.sendToPlayer(new SyncCurrencyS2CPacket(get(player)), player);
        syncScoreboard(player);
    }

    public static String getConfiguredScoreboardObjectiveName() {
        String raw = MerchantCurrencyConfig.SCOREBOARD_OBJECTIVE.get();
        // A null config value becomes an empty name, which disables scoreboard syncing.
        return raw == null ? "" : raw.trim();
    }

    public static void syncScoreboard(ServerPlayer player) {
        String objectiveName = getConfiguredScoreboardObjectiveName();
        // A blank objective name turns the scoreboard mirror off.
        if (objectiveName.isBlank()) {
            return;
        }

        Objective objective = getOrCreateScoreboardObjective(player.m_20194_(), objectiveName);
        syncScoreboard(player, objective);
    }

    public static Objective getOrCreateScoreboardObjective(MinecraftServer server, String objectiveName) {
        Scoreboard scoreboard = server.m_129896_();
        Objective objective = scoreboard.m_83477_(objectiveName);
        if (objective != null) {
            return objective;
        }

        // A missing objective is created on first use, displayed under its own name and shown as
        // an integer.
        return scoreboard.m_83436_(
                objectiveName,
                ObjectiveCriteria.f_83588_,
                Component.m_237113_(objectiveName),
                ObjectiveCriteria.RenderType.INTEGER
        );
    }

    public static void syncScoreboard(ServerPlayer player, Objective objective) {
        if (player == null || objective == null) {
            return;
        }

        // The player's score in the objective is overwritten with the current clamped total, not
        // incremented.
        Score score = player.m_36329_().m_83471_(player.m_6302_(), objective);
        score.m_83402_(get(player));
    }

    private static int resolveFromItemList(ItemStack stack, List<? extends String> entries) {
        // An item with no registry key cannot match any entry.
        ResourceLocation stackId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (stackId == null) {
            return 0;
        }
        String key = stackId.toString();
        for (String entry : entries) {
            ParsedValue parsed = ParsedValue.parse(entry);
            // The first matching entry in config order wins if an id is listed more than once.
            if (parsed != null && parsed.id.equals(key)) {
                return parsed.value;
            }
        }
        return 0;
    }

    private static int resolveFromTagList(ItemStack stack, List<? extends String> entries) {
        // Tag entries are tried in config order, and the first tag the stack belongs to supplies
        // the value.
        for (String entry : entries) {
            ParsedValue parsed = ParsedValue.parse(entry);
            if (parsed == null) {
                continue;
            }

            ResourceLocation tagId = ResourceLocation.m_135820_(parsed.id);
            if (tagId == null) {
                continue;
            }

            TagKey<Item> tagKey = TagKey.m_203882_(Registries.f_256913_, tagId);
            if (stack.m_204117_(tagKey)) {
                return parsed.value;
            }
        }
        return 0;
    }

    private static long saturatedAdd(long left, long right) {
        // Clamps to the long limits instead of wrapping around.
        if (right > 0L && left > Long.MAX_VALUE - right) {
            return Long.MAX_VALUE;
        }
        if (right < 0L && left < Long.MIN_VALUE - right) {
            return Long.MIN_VALUE;
        }
        return left + right;
    }

    private static long saturatedMultiply(long left, long right) {
        // Non-positive factors give 0, which suits counts and unit values that are never negative.
        if (left <= 0L || right <= 0L) {
            return 0L;
        }
        if (left > Long.MAX_VALUE / right) {
            return Long.MAX_VALUE;
        }
        return left * right;
    }

    private record CurrencyDenomination(Item item, int value) {
    }

    private record CurrencyStackRef(ItemStack stack, int value) {
    }

    private record ParsedValue(String id, int value) {
        private static ParsedValue parse(String raw) {
            if (raw == null) {
                return null;
            }
            // Splitting at the last '=' keeps any earlier '=' in the id; "a:b=5" gives id "a:b"
            // and value 5, while "=5", "a:b=" or "a:b=x" give null.
            int split = raw.lastIndexOf('=');
            if (split <= 0 || split >= raw.length() - 1) {
                return null;
            }
            String id = raw.substring(0, split).trim();
            String valueString = raw.substring(split + 1).trim();
            try {
                int value = Integer.parseInt(valueString);
                // Zero and negative values are rejected, so every parsed entry has a positive
                // worth.
                if (value <= 0) {
                    return null;
                }
                return new ParsedValue(id, value);
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
    }
}
