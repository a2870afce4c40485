/*
 * Serves as the first menu a player sees with a merchant entity; it holds no slots, only the
 * merchant's entity id and a welcome-sound flag. Button clicks arrive at m_6366_, which on the
 * server opens a MerchantTradeMenu in buy or sell mode. The trade list for that mode goes into the
 * opening buffer.
 */
package com.talnetro.sa_combat.screen;

import com.talnetro.sa_combat.entity.merchant.MerchantEntity;
import com.talnetro.sa_combat.registry.ModMenus;
import com.talnetro.sa_combat.trade.MerchantTradeData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;

public class MerchantInitialMenu extends AbstractContainerMenu {
    public static final int BUTTON_OPEN_SELL = 0;
    public static final int BUTTON_OPEN_BUY = 1;
    public static final int BUTTON_OPEN_TUNE = 2;

    /**
     * Squared so it can be compared with a squared distance directly: 64 means 8 blocks.
     */
    private static final double MAX_INTERACT_DISTANCE_SQR = 8.0D * 8.0D;

    private final int merchantEntityId;
    private final boolean playWelcomeSound;

    /**
     * Reads the entity id and then the flag, so the opener must write an int followed by a
     * boolean.
     */
    public MerchantInitialMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, buf.readInt(), buf.readBoolean());
    }

    /**
     * Defaults to playing the welcome sound.
     */
    public MerchantInitialMenu(int id, Inventory inv, int merchantEntityId) {
        this(id, inv, merchantEntityId, true);
    }

    public MerchantInitialMenu(int id, Inventory inv, int merchantEntityId, boolean playWelcomeSound) {
        super(ModMenus.MERCHANT_INITIAL_MENU.get(), id);
        this.merchantEntityId = merchantEntityId;
        this.playWelcomeSound = playWelcomeSound;
    }

    public int getMerchantEntityId() {
        return merchantEntityId;
    }

    public boolean shouldPlayWelcomeSound() {
        return playWelcomeSound;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Does nothing on the client; only the server opens the trade screen.
        if (player.m_9236_().m_5776_()) {
            return false;
        }

        Entity entity = player.m_9236_().m_6815_(merchantEntityId);
        if (!(entity instanceof MerchantEntity merchant) || !(player instanceof ServerPlayer serverPlayer)) {
            return false;
        }

        // Only the buy and sell ids map to a mode; BUTTON_OPEN_TUNE and every other id end in
        // false.
        MerchantTradeMenu.TradeMode tradeMode = null;
        if (id == BUTTON_OPEN_BUY) {
            tradeMode = MerchantTradeMenu.TradeMode.BUY;
        } else if (id == BUTTON_OPEN_SELL) {
            tradeMode = MerchantTradeMenu.TradeMode.SELL;
        }

        if (tradeMode == null) {
            return false;
        }

        MerchantTradeMenu.TradeMode finalTradeMode = tradeMode;
        NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
                (windowId, playerInventory, ignored) ->
                        new MerchantTradeMenu(windowId, playerInventory, merchant.m_19879_(), finalTradeMode),
                Component.m_237113_("Merchant " + finalTradeMode.getDisplayName())),
                buffer -> {
                    // Opening data is written as entity id, sell flag, then trade list; the client
                    // rebuilds the trade menu from these bytes, so this order is the format it
                    // must read.
                    buffer.writeInt(merchant.m_19879_());
                    buffer.writeBoolean(finalTradeMode == MerchantTradeMenu.TradeMode.SELL);
                    MerchantTradeData.writeTrades(buffer, MerchantTradeData.getTrades(finalTradeMode));
                });
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // With no slots, shift-clicking moves nothing.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        Entity entity = player.m_9236_().m_6815_(merchantEntityId);
        // Stays open only while the entity with that id is a live merchant within 8 blocks; at 9
        // blocks the squared distance 81 exceeds 64.
        return entity instanceof MerchantEntity
                && entity.m_6084_()
                && player.m_20280_(entity) <= MAX_INTERACT_DISTANCE_SQR;
    }
}
