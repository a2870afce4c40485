/*
 * Server-checked trade menu for a single merchant entity. It holds the merchant's entity id, a buy
 * or sell mode and a fixed trade list, and lays out the player's 36 inventory slots. Client clicks
 * arrive as numeric button ids in m_6366_, which turns them into a trade index and quantity
 * (encodeActionButton builds the same ids). buyTrade and sellTrade then charge or pay currency
 * through PlayerCurrencyData and move items. The menu stays valid only while the merchant still
 * resolves from its id and is within range.
 */
package com.talnetro.sa_combat.screen;

import com.talnetro.sa_combat.currency.PlayerCurrencyData;
import com.talnetro.sa_combat.entity.merchant.MerchantEntity;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.registry.ModMenus;
import com.talnetro.sa_combat.registry.ModSounds;
import com.talnetro.sa_combat.trade.MerchantTradeData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class MerchantTradeMenu extends AbstractContainerMenu {

    public static final int BUTTON_BACK = 0;

    public static final int BUTTON_ACTION = 1;

    /**
     * Packed trade button ids are 1000 + tradeIndex * 1000 + (quantity - 1), so each trade gets
     * its own block of 1000 ids.
     */
    public static final int BUTTON_ACTION_BASE = 1_000;

    public static final int BUTTON_ACTION_QUANTITY_STEP = 1_000;

    /**
     * Caps quantity both when encoding ids and when handling a trade, so only 64 of the 1000 ids
     * in each block are used.
     */
    public static final int MAX_TRADE_QUANTITY = 64;

    /**
     * Compared against a squared distance, so the reach is 8 blocks.
     */
    private static final double MAX_INTERACT_DISTANCE_SQR = 64.0;

    /**
     * Cooldowns in milliseconds, passed to ModMessages.sendMerchantSound with the trade and
     * no-cash sounds.
     */
    private static final long TRADE_SOUND_COOLDOWN_MS = 350L;

    private static final long NO_CASH_SOUND_COOLDOWN_MS = 650L;

    private final int merchantEntityId;

    private final TradeMode tradeMode;

    private final java.util.List<MerchantTradeData.MerchantTradeEntry> trades;

    /**
     * Buffer constructor reads, in order, the merchant entity id, a flag where true means SELL,
     * and the trade list in readTrades' format. The writer must use the same order.
     */
    public MerchantTradeMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(
                id,
                inv,
                buf.readInt(),
                buf.readBoolean() ? TradeMode.SELL : TradeMode.BUY,
                MerchantTradeData.readTrades(buf)
        );
    }

    /**
     * Takes the trade list from MerchantTradeData for the mode, so datapack trades are used when
     * they exist.
     */
    public MerchantTradeMenu(int id, Inventory inv, int merchantEntityId, TradeMode tradeMode) {
        this(id, inv, merchantEntityId, tradeMode, MerchantTradeData.getTrades(tradeMode));
    }

    private MerchantTradeMenu(
            int id,
            Inventory inv,
            int merchantEntityId,
            TradeMode tradeMode,
            java.util.List<MerchantTradeData.MerchantTradeEntry> trades
    ) {
        super(ModMenus.MERCHANT_TRADE_MENU.get(), id);
        this.merchantEntityId = merchantEntityId;
        this.tradeMode = tradeMode;
        // Held as an unmodifiable copy so the trade indices that button ids refer to stay stable
        // for the menu's lifetime.
        this.trades = java.util.List.copyOf(trades);

        addPlayerInventory(inv);
        addPlayerHotbar(inv);

        // On the server only, sends the player's currency as the menu opens.
        if (!inv.f_35978_.m_9236_().m_5776_() && inv.f_35978_ instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            PlayerCurrencyData.sync(serverPlayer);
        }
    }

    public int getMerchantEntityId() {
        return merchantEntityId;
    }

    public TradeMode getTradeMode() {
        return tradeMode;
    }

    public java.util.List<MerchantTradeData.MerchantTradeEntry> getTrades() {
        return trades;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Client-side calls return false; only the server resolves the merchant and acts on a
        // click.
        if (player.m_9236_().m_5776_()) {
            return false;
        }

        // The merchant is looked up by entity id on every click, so a removed or replaced entity
        // makes the click do nothing.
        Entity entity = player.m_9236_().m_6815_(merchantEntityId);
        if (!(entity instanceof MerchantEntity merchant) || !(player instanceof net.minecraft.server.level.ServerPlayer serverPlayer)) {
            return false;
        }

        // Back reopens the initial merchant menu. The buffer writes the same entity id and false
        // that the menu is constructed with.
        if (id == BUTTON_BACK) {
            net.minecraftforge.network.NetworkHooks.openScreen(
                    serverPlayer,
                    new net.minecraft.world.SimpleMenuProvider(
                            (windowId, inventory, menuPlayer) -> new MerchantInitialMenu(windowId, inventory, merchant.m_19879_(), false),
                            net.minecraft.network.chat.Component.m_237113_("Merchant")
                    ),
                    buffer -> {
                        buffer.writeInt(merchant.m_19879_());
                        buffer.writeBoolean(false);
                    }
            );
            return true;
        }

        if (id == BUTTON_ACTION) {
            return handleTrade(serverPlayer, merchant, 0, 1);
        }

        // Button ids above the base pack the trade index and the quantity
        if (id >= BUTTON_ACTION_BASE) {
            // Example: id 3004 gives packed 2004, trade index 2004 / 1000 = 2 and quantity 4 + 1 =
            // 5. Ids 2 to 999 match no branch and return false.
            int packed = id - BUTTON_ACTION_BASE;
            int tradeIndex = packed / BUTTON_ACTION_QUANTITY_STEP;
            int quantity = (packed % BUTTON_ACTION_QUANTITY_STEP) + 1;
            return handleTrade(serverPlayer, merchant, tradeIndex, quantity);
        }

        return false;
    }

    private boolean handleTrade(
            net.minecraft.server.level.ServerPlayer player,
            MerchantEntity merchant,
            int tradeIndex,
            int quantity
    ) {
        if (tradeIndex < 0 || tradeIndex >= trades.size()) {
            return false;
        }

        // Clamps quantity to 1..64, for example 0 becomes 1 and 100 becomes 64.
        quantity = Math.max(1, Math.min(MAX_TRADE_QUANTITY, quantity));
        MerchantTradeData.MerchantTradeEntry entry = trades.get(tradeIndex);

        boolean success = tradeMode == TradeMode.BUY
                ? buyTrade(player, entry, quantity)
                : sellTrade(player, entry, quantity);

        // Only a successful trade plays the merchant animation, the throttled merchant sound and a
        // world sound at the player's position.
        if (success) {
            merchant.playBuyAnimation(player);
            ModMessages.sendMerchantSound(
                    player,
                    merchant.m_19879_(),
                    com.talnetro.sa_combat.sound.MerchantSoundProfile.trade(),
                    0.75f,
                    0.95f,
                    TRADE_SOUND_COOLDOWN_MS
            );
            player.m_9236_().m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    ModSounds.GOLD_PICKUP.get(),
                    SoundSource.PLAYERS,
                    0.75f,
                    1.0f
            );
        }

        return true;
    }

    private boolean buyTrade(
            net.minecraft.server.level.ServerPlayer player,
            MerchantTradeData.MerchantTradeEntry entry,
            int quantity
    ) {
        // If spend refuses the clamped total, the no-cash sound plays and no items are given.
        int totalPrice = calculateTotalPrice(entry, quantity);
        if (!PlayerCurrencyData.spend(player, totalPrice)) {
            ModMessages.sendMerchantSound(
                    player,
                    merchantEntityId,
                    com.talnetro.sa_combat.sound.MerchantSoundProfile.noCash(),
                    0.8f,
                    1.0f,
                    NO_CASH_SOUND_COOLDOWN_MS
            );
            return false;
        }

        // Each unit is a separate copy of the entry stack, so quantity 3 yields three copies. Any
        // copy the inventory does not accept goes to the player's fallback call.
        for (int i = 0; i < quantity; i++) {
            ItemStack stack = entry.createStack();
            if (!player.m_150109_().m_36054_(stack)) {
                player.m_36176_(stack, false);
            }
        }
        return true;
    }

    private boolean sellTrade(
            net.minecraft.server.level.ServerPlayer player,
            MerchantTradeData.MerchantTradeEntry entry,
            int quantity
    ) {
        // A stack count of 0 counts as 1. Example: an entry stack of 1 with quantity 3 requires 3
        // matching items.
        int singleCount = Math.max(1, entry.createStack().m_41613_());
        int required = safeMultiply(singleCount, quantity);
        if (countMatchingItems(player, entry) < required) {
            PlayerCurrencyData.sync(player);
            return false;
        }

        removeMatchingItems(player, entry, required);
        // The payout is multiplied as a long, so price times quantity cannot wrap.
        PlayerCurrencyData.add(player, (long) entry.price() * quantity);
        PlayerCurrencyData.sync(player);
        return true;
    }

    /**
     * Inverse of the decoding in m_6366_. A negative index becomes 0 and quantity is clamped, so
     * (2, 5) encodes to 1000 + 2000 + 4 = 3004.
     */
    public static int encodeActionButton(int tradeIndex, int quantity) {
        int safeTradeIndex = Math.max(0, tradeIndex);
        int safeQuantity = Math.max(1, Math.min(MAX_TRADE_QUANTITY, quantity));
        return BUTTON_ACTION_BASE + (safeTradeIndex * BUTTON_ACTION_QUANTITY_STEP) + (safeQuantity - 1);
    }

    /**
     * A quantity of 0 or less is priced as 1, and a total above Integer.MAX_VALUE is capped there.
     */
    private int calculateTotalPrice(MerchantTradeData.MerchantTradeEntry entry, int quantity) {
        long total = (long) entry.price() * Math.max(1, quantity);
        return total > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) total;
    }

    /**
     * Negative inputs count as 0. A product that does not fit an int becomes Integer.MAX_VALUE.
     */
    private int safeMultiply(int a, int b) {
        long total = (long) Math.max(0, a) * Math.max(0, b);
        return total > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) total;
    }

    private int countMatchingItems(net.minecraft.server.level.ServerPlayer player, MerchantTradeData.MerchantTradeEntry entry) {
        int count = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (entry.matches(stack)) {
                count += stack.m_41613_();
            }
        }
        return count;
    }

    private void removeMatchingItems(
            net.minecraft.server.level.ServerPlayer player,
            MerchantTradeData.MerchantTradeEntry entry,
            int amount
    ) {
        // Shrinks matching stacks in list order until the amount is gone. It relies on
        // countMatchingItems having confirmed enough exist, and otherwise removes what it finds.
        int remaining = amount;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (remaining <= 0) {
                break;
            }
            if (!entry.matches(stack)) {
                continue;
            }

            int removed = Math.min(remaining, stack.m_41613_());
            stack.m_41774_(removed);
            remaining -= removed;
        }
        player.m_150109_().m_6596_();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Valid only while the id resolves to a MerchantEntity that passes its liveness check and
        // is within squared distance 64.
        Entity entity = player.m_9236_().m_6815_(merchantEntityId);
        return entity instanceof MerchantEntity
                && entity.m_6084_()
                && player.m_20280_(entity) <= MAX_INTERACT_DISTANCE_SQR;
    }

    private void addPlayerInventory(Inventory inventory) {
        int startX = 87;
        int startY = 162;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices 9 to 35 sit in 18-pixel cells. Example: row 1, column 2
                // is index 20 at (123, 180).
                int slot = col + row * 9 + 9;
                m_38897_(new Slot(inventory, slot, startX + col * 18, startY + row * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory inventory) {
        int startX = 87;
        int startY = 220;

        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0 to 8 sit in one row below the main grid.
            m_38897_(new Slot(inventory, col, startX + col * 18, startY));
        }
    }

    /**
     * Display name is the title-cased label, while the action label is upper case.
     */
    public enum TradeMode {
        BUY,
        SELL;

        public String getDisplayName() {
            return this == BUY ? "Buy" : "Sell";
        }

        public String getActionLabel() {
            return this == BUY ? "BUY" : "SELL";
        }
    }
}
