/*
 * Holds the merchant's buy and sell trade lists and moves them over the network. Each mode has a
 * built-in default list of gun items and may be overridden by datapack lists installed with
 * replaceDatapackTrades. getTrades picks the datapack list for a mode when it is non-empty and
 * otherwise the default. MerchantTradeEntry normalises its fields at construction and decides
 * which inventory stacks count as the traded item.
 */
package com.talnetro.sa_combat.trade;

import com.talnetro.sa_combat.screen.MerchantTradeMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class MerchantTradeData {

    /**
     * Registry id of the shared gun item. Individual guns differ only by the GunId tag set in
     * taczGun.
     */
    private static final ResourceLocation TACZ_GUN_ITEM = new ResourceLocation("tacz", "modern_kinetic_gun");

    /**
     * Built when the class loads, so taczGun's registry lookup happens then. Sell prices below are
     * lower than the matching buy prices.
     */
    private static final java.util.List<MerchantTradeEntry> DEFAULT_BUY_TRADES = java.util.List.of(
            entry("p90", "P90", taczGun("tacz:p90", "AUTO", 50), 165),
            entry("cz75", "CZ75", taczGun("tacz:cz75", "AUTO", 16), 55),
            entry("m16a1", "M16A1", taczGun("tacz:m16a1", "AUTO", 20), 145),
            entry("m700", "M700", taczGun("tacz:m700", "SEMI", 5), 180),
            entry("taurus943", "Taurus 943", taczGun("tacz:taurus943", "SEMI", 8), 70),
            entry("deagle", "Desert Eagle", taczGun("tacz:deagle", "SEMI", 7), 120),
            entry("deagle_golden", "Golden Deagle", taczGun("tacz:deagle_golden", "SEMI", 9), 260),
            entry("rhino357", "Rhino 357", taczGun("tacz:rhino357", "SEMI", 6), 95),
            entry("fn_fal", "FN FAL", taczGun("tacz:fn_fal", "SEMI", 20), 155),
            entry("m870", "M870", taczGun("tacz:m870", "SEMI", 5), 110)
    );

    private static final java.util.List<MerchantTradeEntry> DEFAULT_SELL_TRADES = java.util.List.of(
            entry("p90", "P90", taczGun("tacz:p90", "AUTO", 50), 90),
            entry("cz75", "CZ75", taczGun("tacz:cz75", "AUTO", 16), 30),
            entry("m16a1", "M16A1", taczGun("tacz:m16a1", "AUTO", 20), 80),
            entry("m700", "M700", taczGun("tacz:m700", "SEMI", 5), 100),
            entry("taurus943", "Taurus 943", taczGun("tacz:taurus943", "SEMI", 8), 40),
            entry("deagle", "Desert Eagle", taczGun("tacz:deagle", "SEMI", 7), 70),
            entry("deagle_golden", "Golden Deagle", taczGun("tacz:deagle_golden", "SEMI", 9), 150),
            entry("rhino357", "Rhino 357", taczGun("tacz:rhino357", "SEMI", 6), 55),
            entry("fn_fal", "FN FAL", taczGun("tacz:fn_fal", "SEMI", 20), 85),
            entry("m870", "M870", taczGun("tacz:m870", "SEMI", 5), 60)
    );

    /**
     * Empty until replaceDatapackTrades runs. An empty list means the default list for that mode
     * is used.
     */
    private static java.util.List<MerchantTradeEntry> datapackBuyTrades = java.util.List.of();

    private static java.util.List<MerchantTradeEntry> datapackSellTrades = java.util.List.of();

    private MerchantTradeData() {
    }

    /**
     * The fallback is chosen per mode, so a datapack may supply buy trades while sell trades stay
     * at the defaults.
     */
    public static java.util.List<MerchantTradeEntry> getTrades(MerchantTradeMenu.TradeMode mode) {
        if (mode == MerchantTradeMenu.TradeMode.SELL) {
            return datapackSellTrades.isEmpty() ? DEFAULT_SELL_TRADES : datapackSellTrades;
        }
        return datapackBuyTrades.isEmpty() ? DEFAULT_BUY_TRADES : datapackBuyTrades;
    }

    public static void replaceDatapackTrades(
            java.util.List<MerchantTradeEntry> buyTrades,
            java.util.List<MerchantTradeEntry> sellTrades
    ) {
        // Both lists are replaced together as unmodifiable copies. Menus already open keep their
        // own copies.
        datapackBuyTrades = java.util.List.copyOf(buyTrades);
        datapackSellTrades = java.util.List.copyOf(sellTrades);
    }

    /**
     * Writes the count, then each entry's id, display name, stack and price. readTrades reads them
     * back in exactly this order.
     */
    public static void writeTrades(FriendlyByteBuf buffer, java.util.List<MerchantTradeEntry> trades) {
        buffer.m_130130_(trades.size());
        for (MerchantTradeEntry trade : trades) {
            buffer.m_130085_(trade.id());
            buffer.m_130070_(trade.displayName());
            buffer.m_130055_(trade.stack());
            buffer.m_130130_(trade.price());
        }
    }

    public static java.util.List<MerchantTradeEntry> readTrades(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        java.util.List<MerchantTradeEntry> trades = new java.util.ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ResourceLocation id = buffer.m_130281_();
            String displayName = buffer.m_130277_();
            ItemStack stack = buffer.m_130267_();
            int price = buffer.m_130242_();
            trades.add(new MerchantTradeEntry(id, displayName, stack, price));
        }
        // Returned unmodifiable, matching the list copies the menu keeps.
        return java.util.List.copyOf(trades);
    }

    private static MerchantTradeEntry entry(String path, String displayName, ItemStack stack, int price) {
        return new MerchantTradeEntry(new ResourceLocation("sa_combat", path), displayName, stack, price);
    }

    /**
     * If the gun item is not registered, a fixed placeholder item is returned with no tag.
     * Otherwise the stack carries the gun id, fire mode, ammo count and a chambered round in its
     * tag.
     */
    private static ItemStack taczGun(String gunId, String fireMode, int ammoCount) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(TACZ_GUN_ITEM);
        if (item == Items.f_41852_) {
            return new ItemStack(Items.f_42127_);
        }

        ItemStack stack = new ItemStack(item);
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("GunCurrentAmmoCount", ammoCount);
        tag.m_128359_("GunFireMode", fireMode);
        tag.m_128359_("GunId", gunId);
        tag.m_128379_("HasBulletInBarrel", true);
        stack.m_41751_(tag);
        return stack;
    }

    public record MerchantTradeEntry(ResourceLocation id, String displayName, ItemStack stack, int price) {

        /**
         * Normalises fields at construction. The stack is copied, an empty stack becomes the
         * placeholder item, a blank name takes the stack's hover name, and a negative price
         * becomes 0 (for example -5 becomes 0).
         */
        public MerchantTradeEntry {
            stack = stack.m_41777_();
            if (stack.m_41619_()) {
                stack = new ItemStack(Items.f_42127_);
            }
            if (displayName == null || displayName.isBlank()) {
                displayName = stack.m_41786_().getString();
            }
            price = Math.max(0, price);
        }

        /**
         * Returns a fresh copy each time, so callers can change or hand out the stack without
         * affecting the entry.
         */
        public ItemStack createStack() {
            return stack.m_41777_();
        }

        public boolean matches(ItemStack other) {
            if (other.m_41619_()) {
                return false;
            }

            String expectedGunId = getGunId(stack);
            // When the entry stack is the gun item with a GunId, another gun item matches on GunId
            // alone, ignoring ammo and fire mode. Other stacks fall through to the general
            // comparison.
            if (expectedGunId != null && isTaczGun(stack)) {
                if (isTaczGun(other)) {
                    String otherGunId = getGunId(other);
                    return expectedGunId.equals(otherGunId);
                }
            }

            // Compares the other stack with the entry stack using ItemStack's static comparison.
            return ItemStack.m_150942_(other, stack);
        }

        private boolean isTaczGun(ItemStack stack) {
            ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
            return TACZ_GUN_ITEM.equals(itemId);
        }

        /**
         * Returns null when the stack has no tag or no GunId key.
         */
        private String getGunId(ItemStack stack) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null && tag.m_128441_("GunId")) {
                return tag.m_128461_("GunId");
            }
            return null;
        }
    }
}
