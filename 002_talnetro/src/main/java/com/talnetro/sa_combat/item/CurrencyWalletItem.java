/*
 * Stores currency inside one wallet item as a list of id/count pairs in the wallet's NBT, not as
 * item stacks. Every deposit and withdrawal goes through addStoredCount, which rebuilds that list.
 * Reads look up each entry's value again from PlayerCurrencyData and sort entries from highest
 * value down. Spending takes from the highest-value entries first and may overshoot. The overshoot
 * is then credited back as change, using denominations parsed from MerchantCurrencyConfig.
 * findWallet searches a Curios slot by reflection and then the stacks from m_21205_ and m_21206_;
 * using the item opens CurrencyWalletMenu on the server.
 */
package com.talnetro.sa_combat.item;

import com.talnetro.sa_combat.config.MerchantCurrencyConfig;
import com.talnetro.sa_combat.currency.PlayerCurrencyData;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.screen.CurrencyWalletMenu;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class CurrencyWalletItem extends Item implements ICurioItem {
    /**
     * Key of the NBT list holding the wallet contents. Each element is a compound with an id
     * string under ENTRY_ITEM_TAG and a long count under ENTRY_COUNT_TAG.
     */
    public static final String WALLET_ENTRIES_TAG = "SACombatWalletEntries";
    public static final String ENTRY_ITEM_TAG = "Item";
    public static final String ENTRY_COUNT_TAG = "Count";

    public CurrencyWalletItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    public static boolean isWallet(ItemStack stack) {
        return !stack.m_41619_() && stack.m_150930_(ModItems.CURRENCY_WALLET.get());
    }

    /**
     * An item counts as currency only while PlayerCurrencyData gives it a positive value, so a
     * config change can turn an item into currency or take that status away.
     */
    public static boolean isCurrencyItem(ItemStack stack) {
        return !stack.m_41619_() && PlayerCurrencyData.resolveCurrencyValue(stack) > 0;
    }

    /**
     * Sums count times value with saturating arithmetic, so a huge count clamps to Long.MAX_VALUE
     * instead of wrapping negative. Example: 3 entries worth 100 and 5 worth 10 give 350.
     */
    public static long getTotalValue(ItemStack wallet) {
        long total = 0L;
        for (StoredCurrency entry : getStoredCurrencies(wallet)) {
            total = saturatedAdd(total, saturatedMultiply(entry.count(), entry.value()));
        }
        return total;
    }

    /**
     * Clamps to Integer.MAX_VALUE for callers that work in int, such as spend amounts.
     */
    public static int getTotalValueInt(ItemStack wallet) {
        long total = getTotalValue(wallet);
        if (total > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) total;
    }

    /**
     * Returns a new list on each call; editing it does not change the wallet. Entries are skipped
     * when the id does not parse, the item is not registered, the count is not positive, or the
     * current value is not positive.
     */
    public static List<StoredCurrency> getStoredCurrencies(ItemStack wallet) {
        List<StoredCurrency> stored = new ArrayList<>();
        if (!isWallet(wallet) || wallet.m_41783_() == null) {
            return stored;
        }

        // 10 is the NBT type id of compound tags
        ListTag tag = wallet.m_41783_().m_128437_(WALLET_ENTRIES_TAG, 10);
        for (int index = 0; index < tag.size(); index++) {
            CompoundTag entryTag = tag.m_128728_(index);
            ResourceLocation itemId = ResourceLocation.m_135820_(entryTag.m_128461_(ENTRY_ITEM_TAG));
            if (itemId == null) {
                continue;
            }

            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            if (item == null) {
                continue;
            }

            long count = Math.max(0L, entryTag.m_128454_(ENTRY_COUNT_TAG));
            if (count <= 0L) {
                continue;
            }

            // The value comes from a fresh one-item stack, not from anything stored, so it always
            // follows the current currency config.
            ItemStack sample = new ItemStack(item);
            int value = PlayerCurrencyData.resolveCurrencyValue(sample);
            if (value <= 0) {
                continue;
            }
            stored.add(new StoredCurrency(itemId, item, count, value));
        }

        // Highest value first is the order spendFromWalletStack relies on. Ties are broken by id
        // text so the order is deterministic.
        stored.sort(Comparator.comparingInt(StoredCurrency::value)
                .reversed()
                .thenComparing(entry -> entry.id().toString()));
        return stored;
    }

    /**
     * Reads the raw NBT, so it returns the count of the first matching entry even for items that
     * are no longer valued or registered.
     */
    public static long getStoredCount(ItemStack wallet, ResourceLocation itemId) {
        if (!isWallet(wallet) || itemId == null || wallet.m_41783_() == null) {
            return 0L;
        }
        ListTag tag = wallet.m_41783_().m_128437_(WALLET_ENTRIES_TAG, 10);
        String idText = itemId.toString();
        for (int index = 0; index < tag.size(); index++) {
            CompoundTag entryTag = tag.m_128728_(index);
            if (idText.equals(entryTag.m_128461_(ENTRY_ITEM_TAG))) {
                return Math.max(0L, entryTag.m_128454_(ENTRY_COUNT_TAG));
            }
        }
        return 0L;
    }

    /**
     * Moves the whole stack into the wallet in one step. The count is recorded first and only then
     * passed to m_41774_ on the source stack. The return value is the number of items taken, or 0
     * when nothing was done.
     */
    public static long addCurrencyStack(ItemStack wallet, ItemStack currencyStack) {
        if (!isWallet(wallet) || !isCurrencyItem(currencyStack)) {
            return 0L;
        }

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(currencyStack.m_41720_());
        if (itemId == null) {
            return 0L;
        }

        int count = currencyStack.m_41613_();
        if (count <= 0) {
            return 0L;
        }

        addStoredCount(wallet, itemId, count);
        currencyStack.m_41774_(count);
        return count;
    }

    /**
     * Gives back at most one stack. The amount is the smallest of the stored count, the request
     * and m_41459_ (at least 1). Example: 200 stored, 100 requested, m_41459_ of 64 gives a
     * 64-item stack, and 136 stay stored.
     */
    public static ItemStack removeCurrency(ItemStack wallet, ResourceLocation itemId, int requestedAmount) {
        if (!isWallet(wallet) || itemId == null || requestedAmount <= 0) {
            return ItemStack.f_41583_;
        }

        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        if (item == null) {
            return ItemStack.f_41583_;
        }

        long stored = getStoredCount(wallet, itemId);
        if (stored <= 0L) {
            return ItemStack.f_41583_;
        }

        int maxStack = Math.max(1, item.m_41459_());
        int toRemove = (int) Math.min(Math.min(stored, requestedAmount), maxStack);
        if (toRemove <= 0) {
            return ItemStack.f_41583_;
        }

        addStoredCount(wallet, itemId, -toRemove);
        return new ItemStack(item, toRemove);
    }

    /**
     * A null player or a non-positive amount counts as already paid and returns true. A missing
     * wallet returns false.
     */
    public static boolean trySpendFromWallet(ServerPlayer player, int value) {
        if (player == null || value <= 0) {
            return true;
        }

        Optional<ItemStack> walletStack = findWallet(player);
        if (walletStack.isEmpty()) {
            return false;
        }

        ItemStack wallet = walletStack.get();
        // This balance check must come first. spendFromWalletStack removes entries as it goes, so
        // a short wallet would lose currency before it returned false.
        if (getTotalValue(wallet) < value) {
            return false;
        }
        return spendFromWalletStack(wallet, value);
    }

    /**
     * Greedy spend. For each entry, highest value first, it takes the ceiling of the remaining
     * amount over the entry value, limited by the count held. Example: holding 3 worth 100 and 5
     * worth 10, spending 250 takes all 3 hundreds. That leaves -50, so excess is 50 and makeChange
     * adds 5 of the value-10 item back.
     */
    public static boolean spendFromWalletStack(ItemStack wallet, int value) {
        int remainingToRemove = value;
        long excess = 0L;
        List<StoredCurrency> entries = getStoredCurrencies(wallet);
        for (StoredCurrency entry : entries) {
            if (remainingToRemove <= 0) {
                break;
            }

            int entryValue = entry.value();
            if (entryValue <= 0 || entry.count() <= 0L) {
                continue;
            }

            // Integer ceiling division. Example: 250 remaining at value 100 gives (250 + 99) / 100
            // = 3.
            long needed = (remainingToRemove + entryValue - 1L) / entryValue;
            long toTake = Math.min(entry.count(), needed);
            if (toTake <= 0L) {
                continue;
            }

            addStoredCount(wallet, entry.id(), -toTake);
            long removedValue = toTake * (long) entryValue;
            remainingToRemove -= (int) Math.min(Integer.MAX_VALUE, removedValue);
            // Only the step that pushes the remainder below zero sets excess. The loop then stops
            // at its next check, so excess is never overwritten.
            if (remainingToRemove < 0) {
                excess = -remainingToRemove;
                remainingToRemove = 0;
            }
        }

        if (remainingToRemove > 0) {
            return false;
        }

        if (excess > 0L) {
            makeChange(wallet, excess);
        }
        return true;
    }

    /**
     * Credits change greedily from the largest configured denomination down. Each denomination
     * adds as many whole units as fit into what is left. Example: 80 with denominations 50 and 10
     * adds one 50 and three 10s.
     */
    private static void makeChange(ItemStack wallet, long changeValue) {
        if (changeValue <= 0L) {
            return;
        }

        List<CurrencyDenomination> denominations = getKnownDenominations();
        long remaining = changeValue;
        for (CurrencyDenomination denomination : denominations) {
            if (remaining <= 0L) {
                break;
            }

            int denominationValue = denomination.value();
            if (denominationValue <= 0 || denominationValue > remaining) {
                continue;
            }

            long amount = remaining / denominationValue;
            if (amount <= 0L) {
                continue;
            }

            addStoredCount(wallet, denomination.id(), amount);
            remaining -= amount * (long) denominationValue;
        }
    }

    /**
     * Rebuilt from the config on each call. Malformed lines, non-positive values and unregistered
     * ids are dropped, and the rest use the same descending sort as the stored entries.
     */
    private static List<CurrencyDenomination> getKnownDenominations() {
        List<CurrencyDenomination> denominations = new ArrayList<>();
        for (String entry : MerchantCurrencyConfig.ITEM_VALUES.get()) {
            ParsedCurrencyValue parsed = ParsedCurrencyValue.parse(entry);
            if (parsed == null || parsed.value() <= 0) {
                continue;
            }

            ResourceLocation itemId = ResourceLocation.m_135820_(parsed.id());
            if (itemId == null || ForgeRegistries.ITEMS.getValue(itemId) == null) {
                continue;
            }

            denominations.add(new CurrencyDenomination(itemId, parsed.value()));
        }

        denominations.sort(Comparator.comparingInt(CurrencyDenomination::value)
                .reversed()
                .thenComparing(denomination -> denomination.id().toString()));
        return denominations;
    }

    /**
     * Writes a fresh list instead of editing entries in place. Counts are floored at zero, and
     * entries that end at zero or have a blank id are dropped. Every entry whose id matches
     * receives the delta. A new entry is appended only when no entry matched and the delta is
     * positive, so a negative delta for an absent id changes nothing but the cleanup.
     */
    private static void addStoredCount(ItemStack wallet, ResourceLocation itemId, long delta) {
        if (!isWallet(wallet) || itemId == null || delta == 0L) {
            return;
        }

        CompoundTag tag = wallet.m_41784_();
        ListTag current = tag.m_128437_(WALLET_ENTRIES_TAG, 10);
        ListTag updated = new ListTag();

        String targetId = itemId.toString();
        boolean replaced = false;

        for (int index = 0; index < current.size(); index++) {
            CompoundTag entryTag = current.m_128728_(index);
            String rawId = entryTag.m_128461_(ENTRY_ITEM_TAG);
            long count = Math.max(0L, entryTag.m_128454_(ENTRY_COUNT_TAG));

            if (targetId.equals(rawId)) {
                count = Math.max(0L, saturatedAdd(count, delta));
                replaced = true;
            }

            if (count <= 0L || rawId.isBlank()) {
                continue;
            }

            CompoundTag copy = new CompoundTag();
            copy.m_128359_(ENTRY_ITEM_TAG, rawId);
            copy.m_128356_(ENTRY_COUNT_TAG, count);
            updated.add(copy);
        }

        if (!replaced && delta > 0L) {
            CompoundTag newEntry = new CompoundTag();
            newEntry.m_128359_(ENTRY_ITEM_TAG, targetId);
            newEntry.m_128356_(ENTRY_COUNT_TAG, delta);
            updated.add(newEntry);
        }

        tag.m_128365_(WALLET_ENTRIES_TAG, updated);
    }

    /**
     * Returns the first wallet found: the Curios slot first, then m_21205_, then m_21206_. Any
     * failure in the Curios lookup falls through to the stack checks.
     */
    public static Optional<ItemStack> findWallet(LivingEntity entity) {
        if (entity == null) {
            return Optional.empty();
        }

        ItemStack curiosWallet;
        try {
            curiosWallet = CuriosApi.getCuriosInventory(entity)
                    .map(handler -> {
                        try {
                            // findFirstCurio is looked up and called by reflection rather than
                            // linked directly. Whatever it returns is accepted only if it is a
                            // present Optional.
                            Method findFirstCurio = handler.getClass().getMethod("findFirstCurio", Predicate.class);
                            findFirstCurio.setAccessible(true);
                            Object result = findFirstCurio.invoke(handler, (Predicate<ItemStack>) CurrencyWalletItem::isWallet);
                            if (result instanceof Optional<?> optional && optional.isPresent()) {
                                return extractStack(optional.get());
                            }
                        } catch (Throwable ignored) {
                            // Curios API unavailable or incompatible in this runtime.
                        }
                        return ItemStack.f_41583_;
                    })
                    .orElse(ItemStack.f_41583_);

            if (isWallet(curiosWallet)) {
                return Optional.of(curiosWallet);
            }
        } catch (Throwable ignored) {
            // If Curios API is missing, skip Curios wallet lookup and continue with hand checks.
        }

        if (isWallet(entity.m_21205_())) {
            return Optional.of(entity.m_21205_());
        }
        if (isWallet(entity.m_21206_())) {
            return Optional.of(entity.m_21206_());
        }
        return Optional.empty();
    }

    /**
     * Reads the slot result's stack by trying accessors named stack and then getStack. It returns
     * the first ItemStack produced, or the empty stack if neither works.
     */
    private static ItemStack extractStack(Object slotResult) {
        for (String methodName : List.of("stack", "getStack")) {
            try {
                Method method = slotResult.getClass().getMethod(methodName);
                method.setAccessible(true);
                Object value = method.invoke(slotResult);
                if (value instanceof ItemStack stack) {
                    return stack;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Clamps to the long limits instead of overflowing. Example: Long.MAX_VALUE plus 1 stays
     * Long.MAX_VALUE.
     */
    private static long saturatedAdd(long left, long right) {
        if (right > 0L && left > Long.MAX_VALUE - right) {
            return Long.MAX_VALUE;
        }
        if (right < 0L && left < Long.MIN_VALUE - right) {
            return Long.MIN_VALUE;
        }
        return left + right;
    }

    /**
     * Any non-positive factor gives 0, so negative counts or values never lower a total. The check
     * before multiplying catches overflow.
     */
    private static long saturatedMultiply(long left, long right) {
        if (left <= 0L || right <= 0L) {
            return 0L;
        }
        if (left > Long.MAX_VALUE / right) {
            return Long.MAX_VALUE;
        }
        return left * right;
    }

    /**
     * Curios hooks: the wallet may sit in a Curios slot, but using the item does not equip it, so
     * m_7203_ opens the menu instead.
     */
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return false;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack wallet = player.m_21120_(hand);
        // Returns early on the branch where m_5776_ is true, so the menu opens and the sound plays
        // only on the server path below.
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(wallet);
        }

        if (player instanceof ServerPlayer serverPlayer) {
            // The hand is passed to the menu constructor and written to the buffer, so both sides
            // open the menu for the same held wallet.
            NetworkHooks.openScreen(
                    serverPlayer,
                    new SimpleMenuProvider(
                            (windowId, inventory, menuPlayer) -> new CurrencyWalletMenu(windowId, inventory, hand),
                            Component.m_237115_("container.sa_combat.currency_wallet")
                    ),
                    buffer -> buffer.m_130068_(hand)
            );
            level.m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    SoundEvents.f_184215_,
                    SoundSource.PLAYERS,
                    0.65F,
                    1.15F
            );
            return InteractionResultHolder.m_19090_(wallet);
        }
        return InteractionResultHolder.m_19098_(wallet);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Shows the saturated total through formatLarge, so very large balances show a clamped
        // number rather than a negative one.
        long total = getTotalValue(stack);
        tooltip.add(Component.m_237113_("Wallet balance: " + formatLarge(total) + " PTAS")
                .m_130940_(ChatFormatting.GOLD));
    }

    /**
     * Uses one decimal with a k, m or b suffix from 1,000 upward. Example: 1,500 gives "1.5k" and
     * 2,345,000 gives "2.3m". Locale.ROOT keeps the decimal point a dot.
     */
    public static String formatLarge(long value) {
        if (value < 1_000L) {
            return String.valueOf(value);
        }
        if (value < 1_000_000L) {
            return String.format(java.util.Locale.ROOT, "%.1fk", value / 1_000.0);
        }
        if (value < 1_000_000_000L) {
            return String.format(java.util.Locale.ROOT, "%.1fm", value / 1_000_000.0);
        }
        return String.format(java.util.Locale.ROOT, "%.1fb", value / 1_000_000_000.0);
    }

    /**
     * count is a long while value is an int, so a total can exceed the int range; getTotalValue
     * multiplies them with saturation.
     */
    public record StoredCurrency(ResourceLocation id, Item item, long count, int value) {
    }

    private record CurrencyDenomination(ResourceLocation id, int value) {
    }

    private record ParsedCurrencyValue(String id, int value) {
        /**
         * Splits at the last '=' and trims both sides. Example: "mod:coin = 25" gives id
         * "mod:coin" and value 25. A '=' at the start or end, a non-integer value or a value of 0
         * or less yields null.
         */
        private static ParsedCurrencyValue parse(String raw) {
            if (raw == null) {
                return null;
            }

            int split = raw.lastIndexOf('=');
            if (split <= 0 || split >= (raw.length() - 1)) {
                return null;
            }

            try {
                int parsedValue = Integer.parseInt(raw.substring(split + 1).trim());
                if (parsedValue <= 0) {
                    return null;
                }
                return new ParsedCurrencyValue(raw.substring(0, split).trim(), parsedValue);
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
    }
}
