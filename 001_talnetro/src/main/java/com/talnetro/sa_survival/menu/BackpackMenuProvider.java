/*
 * Supplies BackpackMenu instances for a backpack stack, slot count and layout flag. The optional
 * hand becomes the owner inventory index when the menu is created: the main-hand index from
 * f_35977_, 40 for the off hand, or -1 with no hand, which turns off slot locking and the owner
 * check. The title comes from the stack's m_41778_ key through Component.m_237115_.
 */
package com.talnetro.sa_survival.menu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Opens the tier-aware backpack UI.
 */
public class BackpackMenuProvider implements MenuProvider {
    private final ItemStack backpackStack;
    /**
     * Null when the backpack was not opened from a hand; the constructors without a hand parameter
     * pass null.
     */
    @Nullable
    private final InteractionHand hand;
    private final int slotCount;
    private final boolean genericLayout;

    public BackpackMenuProvider(ItemStack backpackStack, @Nullable InteractionHand hand, int slotCount) {
        this(backpackStack, hand, slotCount, false);
    }

    public BackpackMenuProvider(ItemStack backpackStack, @Nullable InteractionHand hand, int slotCount,
                                boolean genericLayout) {
        this.backpackStack = backpackStack;
        this.hand = hand;
        this.slotCount = slotCount;
        this.genericLayout = genericLayout;
    }

    public BackpackMenuProvider(ItemStack backpackStack, int slotCount) {
        this(backpackStack, null, slotCount, false);
    }

    public BackpackMenuProvider(ItemStack backpackStack, int slotCount, boolean genericLayout) {
        this(backpackStack, null, slotCount, genericLayout);
    }

    public ItemStack getBackpackStack() {
        return backpackStack;
    }

    public boolean isGenericLayout() {
        return genericLayout;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_(backpackStack.m_41778_());
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory playerInventory, Player player) {
        // f_35977_ is read on each call, so the owner index follows the selection at the moment
        // the menu is created, not when the provider was built.
        int ownerInventoryIndex = -1;
        if (hand == InteractionHand.MAIN_HAND) {
            ownerInventoryIndex = playerInventory.f_35977_;
        } else if (hand == InteractionHand.OFF_HAND) {
            // Matches the inventory index BackpackMenu gives its offhand slot.
            ownerInventoryIndex = 40;
        }
        return new BackpackMenu(id, playerInventory, backpackStack, slotCount, genericLayout, ownerInventoryIndex);
    }
}
