/*
 * Handles trades with a merchant entity: the menu carries the merchant's entity id, a buy or sell
 * mode and a fixed list of trade entries, and shows the player's 27 inventory slots and 9 hotbar
 * slots. One constructor reads these from a network buffer; the other takes the trades for the
 * mode from MerchantTradeData. Button presses arrive as integer ids. Id 0 reopens the merchant's
 * initial menu. Ids from 1000 up pack a trade index and a quantity: encodeActionButton builds them
 * and decodeActionButton unpacks them, and handleTrade then counts, removes and gives items.
 */
package com.talnetro.sa_combat.screen;

import com.talnetro.sa_combat.entity.merchant.MerchantEntity;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.registry.ModMenus;
import com.talnetro.sa_combat.sound.MerchantSoundProfile;
import com.talnetro.sa_combat.trade.MerchantTradeData;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;

public class MerchantTradeMenu extends AbstractContainerMenu {
    public static final int BUTTON_BACK = 0;
    /**
     * Action ids start here and each quantity step adds 1000, so a trade index must stay below
     * 1000 or it would read as the next quantity.
     */
    public static final int BUTTON_ACTION_BASE = 1000;
    public static final int BUTTON_ACTION_QUANTITY_STEP = 1000;
    public static final int MAX_TRADE_QUANTITY = 64;

    /**
     * This is a squared distance, so the merchant must be within 8 units of the player.
     */
    private static final double MAX_INTERACT_DISTANCE_SQR = 64.0D;
    /**
     * Sent along with the sound to sendMerchantSound as its cooldown.
     */
    private static final long TRADE_SOUND_COOLDOWN_MS = 350L;
    private static final long NO_ITEMS_SOUND_COOLDOWN_MS = 650L;

    private final int merchantEntityId;
    private final TradeMode tradeMode;
    private final List<MerchantTradeData.MerchantTradeEntry> trades;

    public MerchantTradeMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // Fields are read in buffer order: the int entity id, then a boolean where true means
        // SELL, then the trade list through readTrades.
        this(id, inv, buf.readInt(), buf.readBoolean() ? TradeMode.SELL : TradeMode.BUY, MerchantTradeData.readTrades(buf));
    }

    public MerchantTradeMenu(int id, Inventory inv, int merchantEntityId, TradeMode tradeMode) {
        this(id, inv, merchantEntityId, tradeMode, MerchantTradeData.getTrades(tradeMode));
    }

    private MerchantTradeMenu(int id, Inventory inv, int merchantEntityId, TradeMode tradeMode, List<MerchantTradeData.MerchantTradeEntry> trades) {
        super(ModMenus.MERCHANT_TRADE_MENU.get(), id);
        this.merchantEntityId = merchantEntityId;
        // A null mode falls back to BUY.
        this.tradeMode = tradeMode == null ? TradeMode.BUY : tradeMode;
        // Decoded buttons index into this list, and the unmodifiable copy keeps those indices
        // stable for the life of the menu.
        this.trades = List.copyOf(trades);

        // The inventory rows are added before the hotbar, so menu slots 0-26 are the rows and
        // 27-35 the hotbar; the shift-move ranges in m_7648_ rely on this order.
        addPlayerInventory(inv);
        addPlayerHotbar(inv);
    }

    public int getMerchantEntityId() {
        return merchantEntityId;
    }

    public TradeMode getTradeMode() {
        return tradeMode;
    }

    public List<MerchantTradeData.MerchantTradeEntry> getTrades() {
        return trades;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        if (player.m_9236_().m_5776_()) {
            return false;
        }

        // Trades are only processed for a ServerPlayer, and only after the m_5776_ check on the
        // player's level has returned false.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return false;
        }

        // The merchant is looked up by id on every press; a missing entity, a non-merchant or one
        // failing m_6084_ rejects the press.
        Entity entity = player.m_9236_().m_6815_(merchantEntityId);
        if (!(entity instanceof MerchantEntity merchant) || !merchant.m_6084_()) {
            return false;
        }

        if (id == BUTTON_BACK) {
            // The extra buffer data carries the merchant's entity id followed by false, in the
            // same order as the MerchantInitialMenu constructor arguments.
            NetworkHooks.openScreen(serverPlayer,
                    new SimpleMenuProvider((windowId, inventory, menuPlayer) -> new MerchantInitialMenu(
                            windowId,
                            inventory,
                            merchant.m_19879_(),
                            false
                    ), Component.m_237115_("container.sa_combat.merchant")),
                    buffer -> {
                        buffer.writeInt(merchant.m_19879_());
                        buffer.writeBoolean(false);
                    });
            return true;
        }

        // Ids 1 to 999 and ids that decode to a quantity above 64 come back null and are rejected.
        DecodedAction action = decodeActionButton(id);
        if (action == null) {
            return false;
        }

        return handleTrade(serverPlayer, merchant, action.tradeIndex(), action.quantity());
    }

    private boolean handleTrade(ServerPlayer player, MerchantEntity merchant, int tradeIndex, int quantity) {
        // The index must fall inside this menu's own trade list.
        if (tradeIndex < 0 || tradeIndex >= trades.size()) {
            return false;
        }

        // Clamps the quantity to 1..64.
        quantity = Math.max(1, Math.min(MAX_TRADE_QUANTITY, quantity));

        MerchantTradeData.MerchantTradeEntry entry = trades.get(tradeIndex);
        // Multiplied in long so the product cannot wrap. For example, costCount 40,000,000 × 64 =
        // 2,560,000,000, which is above Integer.MAX_VALUE, so the trade is refused.
        long requiredCostLong = (long) entry.costCount() * quantity;
        long requiredResultLong = (long) entry.resultCount() * quantity;
        if (requiredCostLong <= 0L || requiredCostLong > Integer.MAX_VALUE
                || requiredResultLong <= 0L || requiredResultLong > Integer.MAX_VALUE) {
            return false;
        }

        int requiredCost = (int) requiredCostLong;
        int requiredResult = (int) requiredResultLong;

        // With too few matching items, the no-cash sound plays with a 650 ms cooldown and nothing
        // in the inventory changes.
        if (countMatchingItems(player, entry) < requiredCost) {
            ModMessages.sendMerchantSound(player, merchant.m_19879_(), MerchantSoundProfile.noCash(), 0.80F, 1.0F, NO_ITEMS_SOUND_COOLDOWN_MS);
            return false;
        }

        // Removal runs only after the count check passed, so the loop finds enough matching items
        // to take the full cost.
        removeMatchingItems(player, entry, requiredCost);
        giveResult(player, entry.resultTemplate(), requiredResult);
        merchant.playBuyAnimation(player);
        ModMessages.sendMerchantSound(player, merchant.m_19879_(), MerchantSoundProfile.trade(), 0.75F, 0.95F, TRADE_SOUND_COOLDOWN_MS);
        player.m_150109_().m_6596_();
        return true;
    }

    private int countMatchingItems(ServerPlayer player, MerchantTradeData.MerchantTradeEntry entry) {
        int total = 0;
        // Sums the counts of each stack in the player's f_35974_ list that matches the cost
        // template.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (entry.matchesCost(stack)) {
                total += stack.m_41613_();
                // A negative running total means the int has wrapped, so the count is capped at
                // Integer.MAX_VALUE.
                if (total < 0) {
                    return Integer.MAX_VALUE;
                }
            }
        }
        return total;
    }

    private void removeMatchingItems(ServerPlayer player, MerchantTradeData.MerchantTradeEntry entry, int amount) {
        // Takes from matching stacks in list order until the amount is used up. For example, an
        // amount of 10 with matching stacks of 4 and 64 takes 4, then 6.
        int remaining = amount;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (remaining <= 0) {
                return;
            }
            if (!entry.matchesCost(stack)) {
                continue;
            }

            int remove = Math.min(remaining, stack.m_41613_());
            stack.m_41774_(remove);
            remaining -= remove;
        }
    }

    private void giveResult(ServerPlayer player, ItemStack template, int totalCount) {
        // An empty result template gives nothing.
        if (template.m_41619_()) {
            return;
        }

        // Splits the total into stacks no larger than the template's m_41741_ value, with a
        // minimum of 1. For example, 100 items with a limit of 64 gives 64, then 36.
        int maxStack = Math.max(1, template.m_41741_());
        int remaining = totalCount;
        while (remaining > 0) {
            int count = Math.min(remaining, maxStack);
            ItemStack output = template.m_41777_();
            output.m_41764_(count);
            // Any stack that m_36054_ does not accept is passed to m_36176_ instead.
            if (!player.m_150109_().m_36054_(output)) {
                player.m_36176_(output, false);
            }
            remaining -= count;
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {

        ItemStack result = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);

        if (slot == null || !slot.m_6657_()) {
            return result;
        }

        ItemStack stack = slot.m_7993_();
        result = stack.m_41777_();

        // Indices 0-26 are the inventory rows and 27-35 the hotbar, matching the order the
        // constructor adds the slots.
        int inventoryStart = 0;
        int hotbarStart = 27;
        int end = 36;

        // A stack in the inventory rows moves into the hotbar, and a stack in the hotbar moves
        // into the rows; if m_38903_ returns false, the result is empty.
        if (index < hotbarStart) {
            if (!m_38903_(stack, hotbarStart, end, false)) {
                return ItemStack.f_41583_;
            }
        } else if (!m_38903_(stack, inventoryStart, hotbarStart, false)) {
            return ItemStack.f_41583_;
        }

        // An emptied stack clears the slot; otherwise m_6654_ is called on the slot.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        // Returns the copy taken before the move.
        return result;
    }

    @Override
    public boolean m_6875_(Player player) {
        Entity entity = player.m_9236_().m_6815_(merchantEntityId);
        // The menu stays valid only while the merchant exists by id, passes m_6084_, and is within
        // 64 squared units of the player.
        return entity instanceof MerchantEntity && entity.m_6084_() && player.m_20280_(entity) <= MAX_INTERACT_DISTANCE_SQR;
    }

    // Button id = base + (quantity - 1) * step + trade index
    public static int encodeActionButton(int tradeIndex, int quantity) {
        // The index is clamped to 0..999 and the quantity to 1..64. For example, index 3 with
        // quantity 5 gives 1000 + 4 × 1000 + 3 = 5003.
        int safeTradeIndex = Math.max(0, Math.min(999, tradeIndex));
        int safeQuantity = Math.max(1, Math.min(MAX_TRADE_QUANTITY, quantity));
        return BUTTON_ACTION_BASE + ((safeQuantity - 1) * BUTTON_ACTION_QUANTITY_STEP) + safeTradeIndex;
    }

    private static DecodedAction decodeActionButton(int id) {
        int encoded = id - BUTTON_ACTION_BASE;
        if (encoded < 0) {
            return null;
        }

        // Reverses the packing: for 5003, encoded is 4003, so the quantity is 4 + 1 = 5 and the
        // index is 3. Id 65000 would give quantity 65 and be rejected.
        int quantity = (encoded / BUTTON_ACTION_QUANTITY_STEP) + 1;
        int tradeIndex = encoded % BUTTON_ACTION_QUANTITY_STEP;
        if (quantity < 1 || quantity > MAX_TRADE_QUANTITY) {
            return null;
        }

        return new DecodedAction(tradeIndex, quantity);
    }

    private void addPlayerInventory(Inventory inv) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9-35 fill three rows of nine at 18-pixel spacing, starting at
                // x 87, y 162.
                m_38897_(new Slot(inv, col + row * 9 + 9, 87 + col * 18, 162 + row * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory inv) {
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0-8 sit on one row at y 220, below the three inventory rows.
            m_38897_(new Slot(inv, col, 87 + col * 18, 220));
        }
    }

    private record DecodedAction(int tradeIndex, int quantity) {
    }

    /**
     * Selects which trade list the menu uses; the buffer constructor encodes it as a boolean.
     */
    public enum TradeMode {
        BUY("buy", "Buy"),
        SELL("sell", "Sell");

        private final String serializedName;
        private final String displayName;

        TradeMode(String serializedName, String displayName) {
            this.serializedName = serializedName;
            this.displayName = displayName;
        }

        public String getSerializedName() {
            return serializedName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
