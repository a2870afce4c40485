/*
 * Keeps the buy and sell trade lists as static state: replaceDatapackTrades swaps both in whole,
 * and getTrades hands one to MerchantTradeMenu according to the mode. writeTrades and readTrades
 * move a list through a network buffer in a fixed field order: id, a display name of up to 256
 * characters, the cost stack, the cost count, the result stack and the result count. Each
 * MerchantTradeEntry turns its templates into one-item copies and raises its counts to at least 1.
 * It also decides whether an inventory stack pays the cost, comparing TaCZ guns, ammo and
 * attachments by an NBT id string rather than by full item equality.
 */
package com.talnetro.sa_combat.trade;

import com.talnetro.sa_combat.screen.MerchantTradeMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class MerchantTradeData {
    private static final ResourceLocation TACZ_GUN_ITEM = new ResourceLocation("tacz", "modern_kinetic_gun");
    private static final ResourceLocation TACZ_AMMO_ITEM = new ResourceLocation("tacz", "ammo");
    private static final ResourceLocation TACZ_ATTACHMENT_ITEM = new ResourceLocation("tacz", "attachment");
    /**
     * Both lists start empty and hold unmodifiable lists, so getTrades returns them without
     * copying.
     */
    private static List<MerchantTradeEntry> datapackBuyTrades = List.of();
    private static List<MerchantTradeEntry> datapackSellTrades = List.of();

    private MerchantTradeData() {
    }

    public static List<MerchantTradeEntry> getTrades(MerchantTradeMenu.TradeMode mode) {
        return mode == MerchantTradeMenu.TradeMode.SELL ? datapackSellTrades : datapackBuyTrades;
    }

    public static void replaceDatapackTrades(List<MerchantTradeEntry> buyTrades, List<MerchantTradeEntry> sellTrades) {
        // A null list is stored as an empty one.
        datapackBuyTrades = buyTrades == null ? List.of() : List.copyOf(buyTrades);
        datapackSellTrades = sellTrades == null ? List.of() : List.copyOf(sellTrades);
    }

    public static void writeTrades(FriendlyByteBuf buffer, List<MerchantTradeEntry> trades) {
        // Writes the count, then six fields per trade; this order must match readTrades exactly.
        buffer.m_130130_(trades.size());
        for (MerchantTradeEntry trade : trades) {
            buffer.m_130085_(trade.id());
            buffer.m_130072_(trade.displayName(), 256);
            buffer.m_130055_(trade.costTemplate());
            buffer.m_130130_(trade.costCount());
            buffer.m_130055_(trade.resultTemplate());
            buffer.m_130130_(trade.resultCount());
        }
    }

    public static List<MerchantTradeEntry> readTrades(FriendlyByteBuf buffer) {
        // Clamps the incoming count to 0..4096 before sizing the list and looping.
        int size = Math.max(0, Math.min(4096, buffer.m_130242_()));
        List<MerchantTradeEntry> trades = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            ResourceLocation id = buffer.m_130281_();
            String displayName = buffer.m_130136_(256);
            ItemStack cost = buffer.m_130267_();
            // Counts below 1 become 1, the same rule the record constructor applies.
            int costCount = Math.max(1, buffer.m_130242_());
            ItemStack result = buffer.m_130267_();
            int resultCount = Math.max(1, buffer.m_130242_());

            trades.add(new MerchantTradeEntry(id, displayName, cost, costCount, result, resultCount));
        }

        return List.copyOf(trades);
    }

    public record MerchantTradeEntry(
            ResourceLocation id,
            String displayName,
            ItemStack costTemplate,
            int costCount,
            ItemStack resultTemplate,
            int resultCount
    ) {
        /**
         * Templates become one-item copies, so a template's stack size never matters and only the
         * count fields give amounts. A blank name falls back to the result's m_41786_ text, or to
         * "Trade" when the result is empty.
         */
        public MerchantTradeEntry {
            costTemplate = one(costTemplate);
            resultTemplate = one(resultTemplate);
            costCount = Math.max(1, costCount);
            resultCount = Math.max(1, resultCount);
            if (displayName == null || displayName.isBlank()) {
                displayName = resultTemplate.m_41619_() ? "Trade" : resultTemplate.m_41786_().getString();
            }
        }

        private static ItemStack one(ItemStack source) {
            // A null or empty source becomes the f_41583_ constant.
            if (source == null || source.m_41619_()) {
                return ItemStack.f_41583_;
            }

            ItemStack copy = source.m_41777_();
            copy.m_41764_(1);
            return copy;
        }

        public ItemStack createCostDisplay() {
            ItemStack stack = costTemplate.m_41777_();
            // The shown count is capped by the max stack size. For example, a cost of 100 for an
            // item that stacks to 64 shows 64.
            stack.m_41764_(Math.min(costCount, Math.max(1, stack.m_41741_())));
            return stack;
        }

        public ItemStack createResultDisplay() {
            ItemStack stack = resultTemplate.m_41777_();
            stack.m_41764_(Math.min(resultCount, Math.max(1, stack.m_41741_())));
            return stack;
        }

        public boolean matchesCost(ItemStack other) {
            return matchesTemplate(costTemplate, other);
        }

        // TaCZ items share one registry item each; their identity lives in an NBT id tag
        private static boolean matchesTemplate(ItemStack expected, ItemStack other) {
            if (expected.m_41619_() || other == null || other.m_41619_()) {
                return false;
            }

            String expectedGunId = getGunId(expected);
            // This rule applies only when the expected stack has a GunId and both stacks are the
            // tacz gun item; then only the GunId strings decide, and all other NBT is ignored.
            if (expectedGunId != null && isTaczItem(expected, TACZ_GUN_ITEM) && isTaczItem(other, TACZ_GUN_ITEM)) {
                return expectedGunId.equals(getStringTag(other, "GunId"));
            }

            String expectedAmmoId = getStringTag(expected, "AmmoId");
            if (expectedAmmoId != null && isTaczItem(expected, TACZ_AMMO_ITEM) && isTaczItem(other, TACZ_AMMO_ITEM)) {
                return expectedAmmoId.equals(getStringTag(other, "AmmoId"));
            }

            String expectedAttachmentId = getStringTag(expected, "AttachmentId");
            if (expectedAttachmentId != null && isTaczItem(expected, TACZ_ATTACHMENT_ITEM) && isTaczItem(other, TACZ_ATTACHMENT_ITEM)) {
                return expectedAttachmentId.equals(getStringTag(other, "AttachmentId"));
            }

            // Any stack not handled by a TaCZ rule above is compared with ItemStack.m_150942_.
            return ItemStack.m_150942_(other, expected);
        }

        private static boolean isTaczItem(ItemStack stack, ResourceLocation itemId) {
            // Compares the registry key of the stack's item with the given id.
            return itemId.equals(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        }

        private static String getGunId(ItemStack stack) {
            return getStringTag(stack, "GunId");
        }

        private static String getStringTag(ItemStack stack, String key) {
            CompoundTag tag = stack.m_41783_();
            // Returns null when there is no tag or the key is absent, which leaves the TaCZ rules
            // unused for that stack.
            return tag != null && tag.m_128441_(key) ? tag.m_128461_(key) : null;
        }
    }
}
