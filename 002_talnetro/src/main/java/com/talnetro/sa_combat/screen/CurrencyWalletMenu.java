/*
 * Lets a player look into and change the currency wallet held in one hand through a container
 * menu. Eight display slots mirror the wallet's stored currencies as single marker items, with
 * each entry's count and value kept in tags. The player's main inventory and hotbar follow the
 * display slots. Clicks on display slots are intercepted and turned into deposits or withdrawals
 * against the wallet stack. Each successful change runs walletChanged, which rebuilds the
 * displays, syncs currency data on the server and updates the menu. The menu stays valid only
 * while that exact wallet stack remains in the hand.
 */
package com.talnetro.sa_combat.screen;

import com.talnetro.sa_combat.currency.PlayerCurrencyData;
import com.talnetro.sa_combat.item.CurrencyWalletItem;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.registry.ModMenus;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class CurrencyWalletMenu extends AbstractContainerMenu {
    public static final String DISPLAY_COUNT_TAG = "SACombatWalletDisplayCount";
    public static final String DISPLAY_VALUE_TAG = "SACombatWalletDisplayValue";

    public static final int DISPLAY_SLOTS = 8;
    /**
     * Menu slot indices run 0–7 for displays, 8–34 for the main inventory and 35–43 for the
     * hotbar, in the order the constructor adds them.
     */
    public static final int PLAYER_SLOT_START = DISPLAY_SLOTS;
    public static final int DISPLAY_SLOT_X = 57;
    public static final int DISPLAY_SLOT_Y = 87;
    public static final int PLAYER_INV_X = 48;
    public static final int PLAYER_INV_Y = 126;

    private final Player player;
    private final InteractionHand hand;
    private final ItemStack walletStack;
    /**
     * Holds only generated display stacks; it is rebuilt from the wallet on every change and is
     * never written back into the wallet.
     */
    private final SimpleContainer displayInventory = new SimpleContainer(DISPLAY_SLOTS);

    public CurrencyWalletMenu(int id, Inventory playerInventory, FriendlyByteBuf buffer) {
        // The opening side writes the hand into the buffer, so the client menu finds the same
        // wallet in the local player's hand.
        this(id, playerInventory, buffer.m_130066_(InteractionHand.class));
    }

    public CurrencyWalletMenu(int id, Inventory playerInventory, InteractionHand hand) {
        super(ModMenus.CURRENCY_WALLET_MENU.get(), id);
        this.player = playerInventory.f_35978_;
        this.hand = hand;
        // The stack reference is captured once: every deposit and withdrawal edits this instance,
        // and m_6875_ compares against it by identity.
        this.walletStack = playerInventory.f_35978_.m_21120_(hand);

        // Displays are added before the player slots so their indices are 0–7, which the click and
        // quick-move checks rely on; refreshDisplaySlots then fills them.
        layoutDisplaySlots();
        layoutPlayerInventory(playerInventory);
        refreshDisplaySlots();
    }

    public ItemStack getWalletStack() {
        return walletStack;
    }

    public long getTotalValue() {
        return CurrencyWalletItem.getTotalValue(walletStack);
    }

    /**
     * Returns 0 for an index outside 0–7, for an empty display and for one with no tag, and clamps
     * negative stored counts to 0; the count is read as a long, while getDisplayValue reads an
     * int.
     */
    public long getDisplayCount(int displayIndex) {
        if (displayIndex < 0 || displayIndex >= DISPLAY_SLOTS) {
            return 0;
        }

        ItemStack display = displayInventory.m_8020_(displayIndex);
        if (display.m_41619_() || display.m_41783_() == null) {
            return 0;
        }

        return Math.max(0, display.m_41783_().m_128454_(DISPLAY_COUNT_TAG));
    }

    public int getDisplayValue(int displayIndex) {
        if (displayIndex < 0 || displayIndex >= DISPLAY_SLOTS) {
            return 0;
        }

        ItemStack display = displayInventory.m_8020_(displayIndex);
        if (display.m_41619_() || display.m_41783_() == null) {
            return 0;
        }

        return Math.max(0, display.m_41783_().m_128451_(DISPLAY_VALUE_TAG));
    }

    private void layoutDisplaySlots() {
        for (int slot = 0; slot < DISPLAY_SLOTS; slot++) {
            // Displays sit in one row 18 pixels apart, e.g. slot 3 is at x = 57 + 3 * 18 = 111.
            this.m_38897_(new WalletDisplaySlot(this.displayInventory, slot,
                    DISPLAY_SLOT_X + slot * 18, DISPLAY_SLOT_Y));
        }
    }

    private void layoutPlayerInventory(Inventory playerInventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9–35 form the three main rows; row 1, column 2 gives index 2 +
                // 9 + 9 = 20, drawn at (84, 144).
                this.m_38897_(new Slot(playerInventory, column + row * 9 + 9,
                        PLAYER_INV_X + column * 18, PLAYER_INV_Y + row * 18));
            }
        }

        // Hotbar indices 0–8 sit 58 pixels below the top of the main grid, at y = 184.
        for (int column = 0; column < 9; column++) {
            this.m_38897_(new Slot(playerInventory, column,
                    PLAYER_INV_X + column * 18, PLAYER_INV_Y + 58));
        }
    }

    /**
     * Shows stored currencies in list order, one per display slot; entries past the eighth are not
     * shown, and slots past the end of the list are cleared so no slot keeps a removed entry.
     */
    private void refreshDisplaySlots() {
        List<CurrencyWalletItem.StoredCurrency> stored = CurrencyWalletItem.getStoredCurrencies(walletStack);
        for (int slot = 0; slot < DISPLAY_SLOTS; slot++) {
            if (slot >= stored.size()) {
                this.displayInventory.m_6836_(slot, ItemStack.f_41583_);
                continue;
            }

            CurrencyWalletItem.StoredCurrency entry = stored.get(slot);
            // One item stands for the whole entry; the real count and unit value live only in the
            // tags read by getDisplayCount and getDisplayValue.
            ItemStack display = new ItemStack(entry.item(), 1);
            display.m_41784_().m_128356_(DISPLAY_COUNT_TAG, entry.count());
            display.m_41784_().m_128405_(DISPLAY_VALUE_TAG, entry.value());
            this.displayInventory.m_6836_(slot, display);
        }
    }

    @Override
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // Display slots never reach the base click handling, since WalletDisplaySlot refuses both
        // placing and taking.
        if (slotId >= 0 && slotId < DISPLAY_SLOTS) {
            handleDisplaySlotClick(slotId, button, clickType, player);
            return;
        }

        super.m_150399_(slotId, button, clickType, player);
    }

    private void handleDisplaySlotClick(int slotId, int button, ClickType clickType, Player player) {
        ItemStack carried = this.m_142621_();
        // Only a pickup or quick-move click with a currency item on the cursor makes a deposit;
        // other click types with currency carried fall through to the withdrawal handling below.
        if (!carried.m_41619_() && CurrencyWalletItem.isCurrencyItem(carried) && (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE)) {
            // Button 1 deposits a single item and any other button deposits the whole carried
            // count. A copy is sized to that amount, so the cursor only shrinks by what the wallet
            // reports as deposited and any rejected part stays on the cursor.
            int amount = button == 1 ? 1 : carried.m_41613_();
            ItemStack toDeposit = carried.m_41777_();
            toDeposit.m_41764_(amount);
            long deposited = CurrencyWalletItem.addCurrencyStack(walletStack, toDeposit);
            if (deposited > 0) {
                carried.m_41774_((int) deposited);
                this.m_142503_(carried.m_41619_() ? ItemStack.f_41583_ : carried);
                playBundleSound(SoundEvents.f_184215_, 1.0F);
                walletChanged();
            }
            return;
        }

        ItemStack display = displayInventory.m_8020_(slotId);
        if (display.m_41619_()) {
            return;
        }

        // Withdrawals are keyed by the display item's registry id, so an item with no id does
        // nothing.
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(display.m_41720_());
        if (itemId == null) {
            return;
        }

        if (clickType == ClickType.QUICK_MOVE) {
            withdrawToInventory(itemId, display.m_41741_());
            return;
        }

        if (clickType == ClickType.THROW) {
            // A throw drops the items outside the menu: button 1 asks for the display's max stack
            // size, any other button for one item.
            int amount = button == 1 ? display.m_41741_() : 1;
            ItemStack withdrawn = CurrencyWalletItem.removeCurrency(walletStack, itemId, amount);
            if (!withdrawn.m_41619_()) {
                player.m_36176_(withdrawn, false);
                playBundleSound(SoundEvents.f_184216_, 0.95F);
                walletChanged();
            }
            return;
        }

        if (clickType != ClickType.PICKUP) {
            return;
        }

        // With an empty cursor, button 1 takes one item and other buttons take up to a full stack;
        // the withdrawn stack becomes the cursor.
        if (carried.m_41619_()) {
            int amount = button == 1 ? 1 : display.m_41741_();
            ItemStack withdrawn = CurrencyWalletItem.removeCurrency(walletStack, itemId, amount);
            if (!withdrawn.m_41619_()) {
                this.m_142503_(withdrawn);
                playBundleSound(SoundEvents.f_184216_, 0.95F);
                walletChanged();
            }
            return;
        }

        // A cursor holding a different item does nothing, since stacks of different items cannot
        // merge.
        if (!carried.m_150930_(display.m_41720_())) {
            return;
        }

        // Only the free room on the cursor stack is requested. For example, with 60 of 64 carried
        // the room is 4, so a left click asks for 4 and a right click for 1; a full stack does
        // nothing.
        int room = carried.m_41741_() - carried.m_41613_();
        if (room <= 0) {
            return;
        }

        int amount = button == 1 ? 1 : room;
        ItemStack withdrawn = CurrencyWalletItem.removeCurrency(walletStack, itemId, amount);
        if (!withdrawn.m_41619_()) {
            carried.m_41769_(withdrawn.m_41613_());
            this.m_142503_(carried);
            playBundleSound(SoundEvents.f_184216_, 0.95F);
            walletChanged();
        }
    }

    private void withdrawToInventory(ResourceLocation itemId, int requestedAmount) {
        ItemStack withdrawn = CurrencyWalletItem.removeCurrency(walletStack, itemId, requestedAmount);
        if (withdrawn.m_41619_()) {
            return;
        }

        // The inventory add works on a copy so that withdrawn keeps the full amount for the
        // inserted count below.
        ItemStack remainder = withdrawn.m_41777_();
        boolean added = this.player.m_150109_().m_36054_(remainder);
        if (added && remainder.m_41619_()) {
            playBundleSound(SoundEvents.f_184216_, 0.95F);
            walletChanged();
            return;
        }

        // Whatever did not fit in the inventory goes back into the wallet
        if (!remainder.m_41619_()) {
            CurrencyWalletItem.addCurrencyStack(walletStack, remainder);
        }

        // Counts only what stayed in the inventory, e.g. 64 withdrawn with 10 returned gives 54;
        // if nothing fit, the refresh is skipped.
        int inserted = withdrawn.m_41613_() - remainder.m_41613_();
        if (inserted > 0) {
            walletChanged();
        }
    }

    /**
     * Must follow every successful wallet edit. Rebuilding the displays keeps them from showing
     * stale counts, the currency sync runs only where a ServerPlayer exists, and the last call
     * updates the menu.
     */
    private void walletChanged() {
        refreshDisplaySlots();
        if (this.player instanceof ServerPlayer serverPlayer) {
            PlayerCurrencyData.sync(serverPlayer);
        }
        this.m_38946_();
    }

    private void playBundleSound(SoundEvent sound, float pitch) {
        // Skips the client side so the server plays the sound once; passing null as the player
        // lets everyone nearby, the user included, hear it.
        if (this.player == null || this.player.m_9236_().m_5776_()) {
            return;
        }

        this.player.m_9236_().m_6263_(null, this.player.m_20185_(), this.player.m_20186_(), this.player.m_20189_(),
                sound, SoundSource.PLAYERS, 0.65F, pitch);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Shift-clicking a display withdraws up to a full stack into the inventory and returns an
        // empty stack, so the base handler does not repeat the move.
        if (index < 0 || index >= this.f_38839_.size()) {
            return ItemStack.f_41583_;
        }

        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        if (index < DISPLAY_SLOTS) {
            ItemStack display = slot.m_7993_();
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(display.m_41720_());
            if (itemId != null) {
                withdrawToInventory(itemId, display.m_41741_());
            }
            return ItemStack.f_41583_;
        }

        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();

        // Player slots accept only currency items. The slot is reset and marked changed after the
        // deposit, and the pre-deposit copy is returned only when something went in.
        if (index >= PLAYER_SLOT_START) {
            if (!CurrencyWalletItem.isCurrencyItem(stack)) {
                return ItemStack.f_41583_;
            }

            long deposited = CurrencyWalletItem.addCurrencyStack(walletStack, stack);
            slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
            slot.m_6654_();
            if (deposited > 0) {
                playBundleSound(SoundEvents.f_184215_, 1.0F);
                walletChanged();
            } else {
                return ItemStack.f_41583_;
            }
        } else {
            return ItemStack.f_41583_;
        }

        return original;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        playBundleSound(SoundEvents.f_184214_, 1.05F);
    }

    @Override
    public boolean m_6875_(Player player) {
        // Valid only while the hand still holds a wallet that is the very stack instance captured
        // at opening; another wallet or a copy in the hand invalidates the menu.
        ItemStack current = player.m_21120_(hand);
        return !current.m_41619_() && current.m_150930_(ModItems.CURRENCY_WALLET.get()) && current == walletStack;
    }

    /**
     * Refusing placement and pickup keeps the base menu logic from moving the marker stacks,
     * leaving all interaction to handleDisplaySlotClick.
     */
    private static class WalletDisplaySlot extends Slot {
        public WalletDisplaySlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return false;
        }

        @Override
        public boolean m_8010_(Player player) {
            return false;
        }
    }
}
