/*
 * Block entity behind the arsenal table. It holds two single-item handlers, one for an upgrade and
 * one for a blueprint, saves them with the world, copies them to clients and opens
 * ArsenalTableMenu. Any change in either handler marks the entity changed and, on the server,
 * sends a block update. The client then refreshes its copy through the update packet and
 * handleUpdateTag. dropContents scatters both items into the world when it is called.
 */
package com.talnetro.sa_combat.block.entity;

import com.talnetro.sa_combat.registry.ModBlockEntities;
import com.talnetro.sa_combat.screen.ArsenalTableMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ArsenalTableBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Both indices are 0 because each handler holds a single slot; the constants index within
     * their own handler, not across the table.
     */
    public static final int SLOT_UPGRADE   = 0;
    public static final int SLOT_BLUEPRINT = 0;

    /**
     * getSlotLimit caps the slot at one item whatever the item's own stack size, so inserting a
     * stack of 16 leaves 15 behind.
     */
    private final ItemStackHandler upgradeSlot = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            // The entity is marked changed before syncing so the new contents are saved as well as
            // sent.
            m_6596_();
            syncToClient();
        }

        @Override
        public int getSlotLimit(int slot) { return 1; }
    };

    private final ItemStackHandler blueprintSlot = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
            syncToClient();
        }

        @Override
        public int getSlotLimit(int slot) { return 1; }
    };

    /**
     * Lazy wrappers handed out through getCapability; invalidateCaps invalidates both, so anyone
     * still holding one sees it as absent.
     */
    private final LazyOptional<IItemHandler> upgradeHandler =
            LazyOptional.of(() -> upgradeSlot);
    private final LazyOptional<IItemHandler> blueprintHandler =
            LazyOptional.of(() -> blueprintSlot);

    public ArsenalTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ARSENAL_TABLE_BE.get(), pos, state);
    }

    public ItemStackHandler getUpgradeSlot()   { return upgradeSlot; }
    public ItemStackHandler getBlueprintSlot() { return blueprintSlot; }

    public ItemStack getUpgradeItem() {
        return upgradeSlot.getStackInSlot(0);
    }

    /**
     * Only a server-side entity already in a level sends anything; on the client, or with no level
     * yet, the call does nothing. Passing the same state as old and new with flag 3 leaves the
     * block as it is but makes the level resend this entity's update data to watching clients.
     */
    private void syncToClient() {
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            BlockState state = m_58900_();
            f_58857_.m_7260_(m_58899_(), state, state, 3);
        }
    }

    /**
     * With no level there is nowhere to drop, so it returns. Otherwise both stacks go into a
     * temporary two-slot container so the vanilla helper can scatter them at the block position.
     */
    public void dropContents() {
        if (f_58857_ == null) return;
        SimpleContainer c = new SimpleContainer(2);
        c.m_6836_(0, upgradeSlot.getStackInSlot(0));
        c.m_6836_(1, blueprintSlot.getStackInSlot(0));
        Containers.m_19002_(f_58857_, m_58899_(), c);
    }

    @Override
    public Component m_5446_() {
        // Translation key used as the title of the opened menu.
        return Component.m_237115_("block.sa_combat.arsenal_table");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inv, Player player) {
        // The menu gets this entity, so it works on the same two handlers.
        return new ArsenalTableMenu(containerId, inv, this);
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Every side, including a null side, gets the upgrade handler; the blueprint slot is
        // reached only through getBlueprintSlot.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return upgradeHandler.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        upgradeHandler.invalidate();
        blueprintHandler.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // Each handler is stored under its own key; load reads a key back only when it is present,
        // so a save without one leaves that handler as it was.
        super.m_183515_(tag);
        tag.m_128365_("Upgrade",   upgradeSlot.serializeNBT());
        tag.m_128365_("Blueprint", blueprintSlot.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("Upgrade"))   upgradeSlot.deserializeNBT(tag.m_128469_("Upgrade"));
        if (tag.m_128441_("Blueprint")) blueprintSlot.deserializeNBT(tag.m_128469_("Blueprint"));
    }

    @Override
    public CompoundTag m_5995_() {
        // The chunk data sent to clients carries the same two handler tags as the save, so a
        // client sees the items as soon as the chunk loads, not only after a change.
        CompoundTag tag = super.m_5995_();
        tag.m_128365_("Upgrade",   upgradeSlot.serializeNBT());
        tag.m_128365_("Blueprint", blueprintSlot.serializeNBT());
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // Unlike load, this does not call super and only refreshes the two handlers.
        if (tag.m_128441_("Upgrade"))   upgradeSlot.deserializeNBT(tag.m_128469_("Upgrade"));
        if (tag.m_128441_("Blueprint")) blueprintSlot.deserializeNBT(tag.m_128469_("Blueprint"));
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet takes its tag from getUpdateTag, so a client gets the same two handler tags
        // the save and chunk data carry.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        // A packet without a tag is ignored and leaves the client copy unchanged.
        CompoundTag tag = pkt.m_131708_();
        if (tag != null) handleUpdateTag(tag);
    }
}
