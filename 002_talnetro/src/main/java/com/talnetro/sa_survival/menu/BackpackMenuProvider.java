/*
 * Supplies backpack menus from a stack, a slot count and a layout flag captured at construction.
 * Each call to `m_7208_` creates a new `BackpackMenu` from the same values. The title is built
 * from a key read from the stack. The shorter constructors pass null for the hand and false for
 * the layout flag.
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

public class BackpackMenuProvider implements MenuProvider
{
    private final ItemStack backpackStack;
    private final int slotCount;
    private final boolean genericLayout;

    /**
     * The layout flag defaults to false, which selects the modular layout.
     */
    public BackpackMenuProvider(ItemStack backpackStack, @Nullable InteractionHand hand, int slotCount)
    {
        this(backpackStack, hand, slotCount, false);
    }

    public BackpackMenuProvider(ItemStack backpackStack, @Nullable InteractionHand hand, int slotCount, boolean genericLayout)
    {
        this.backpackStack = backpackStack;
        this.slotCount = slotCount;
        this.genericLayout = genericLayout;
    }

    public BackpackMenuProvider(ItemStack backpackStack, int slotCount)
    {
        this(backpackStack, null, slotCount, false);
    }

    public BackpackMenuProvider(ItemStack backpackStack, int slotCount, boolean genericLayout)
    {
        this(backpackStack, null, slotCount, genericLayout);
    }

    public ItemStack getBackpackStack()
    {
        return backpackStack;
    }

    public boolean isGenericLayout()
    {
        return genericLayout;
    }

    @Override
    public Component m_5446_()
    {
        // The title is a translatable component built from the string key the stack provides.
        return Component.m_237115_(this.backpackStack.m_41778_());
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory playerInv, Player player)
    {
        // The stored slot count is passed explicitly, so the menu does not look up the count from
        // the item. `BackpackMenu` still clamps it to at least 1.
        return new BackpackMenu(id, playerInv, this.backpackStack, this.slotCount, this.genericLayout);
    }
}
