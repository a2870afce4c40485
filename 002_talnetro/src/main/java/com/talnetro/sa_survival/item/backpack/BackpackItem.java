/*
 * A Curios backpack item, built with m_41487_(1), that can be equipped only in the "back" slot and
 * opens its storage menu on use. Its capacity is the fixed baseSlots given at construction, and
 * every slot-count accessor returns that number whatever the stack. When the player's m_6144_ is
 * true, use passes without opening anything; otherwise the server opens a BackpackMenuProvider.
 * Tooltips show the capacity and control hints, and m_142422_ supplies a contents preview.
 */
package com.talnetro.sa_survival.item.backpack;

import com.talnetro.sa_survival.item.tooltip.BackpackContentsTooltip;
import com.talnetro.sa_survival.menu.BackpackMenuProvider;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class BackpackItem extends Item implements ICurioItem {

    private final int baseSlots;

    public BackpackItem(Properties properties, int baseSlots) {
        super(properties.m_41487_(1));
        this.baseSlots = baseSlots;
    }

    /**
     * Upgrade slots are ignored.
     */
    @Deprecated
    public BackpackItem(Properties properties, int baseSlots, int ignoredUpgradeSlots) {
        this(properties, baseSlots);
    }

    public int getBaseSlots() {
        return baseSlots;
    }

    /**
     * Ignores the stack, so capacity never varies per stack and all four accessors return the same
     * value.
     */
    public int getSlotCount(ItemStack stack) {
        return baseSlots;
    }

    public int getSlotCount() {
        return baseSlots;
    }

    public int getMaxTotalSlots() {
        return baseSlots;
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // A null context is rejected; only the slot identifier "back" matches.
        return slotContext != null && "back".equals(slotContext.identifier());
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        if (!canEquip(slotContext, stack)) return false;
        // Equipping from use also requires the entity to be a Player whose m_6144_ is true, the
        // same condition under which m_7203_ passes without opening the menu.
        return slotContext.entity() instanceof Player player && player.m_6144_();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_6144_()) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // The menu opens only when level.f_46443_ is false and the player is a ServerPlayer. The
        // extra buffer data is the stack followed by true, so whatever reads this buffer must read
        // them in that order.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            int slots = getSlotCount(stack);
            NetworkHooks.openScreen(serverPlayer,
                    new BackpackMenuProvider(stack, hand, slots, true),
                    buffer -> {
                        buffer.m_130055_(stack);
                        buffer.writeBoolean(true);
                    });
        }

        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        int slots = getSlotCount(stack);
        tooltip.add(Component.m_237110_("tooltip.sa_survival.backpack.capacity", slots)
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_survival.backpack.open_gui")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_survival.backpack.equip_shift")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_survival.backpack.quick_swap")
                .m_130940_(ChatFormatting.DARK_GRAY));

        super.m_7373_(stack, level, tooltip, flag);
    }

    @Override
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        // Returns no preview component when the slot count is zero or negative.
        int slots = Math.max(0, getSlotCount(stack));
        if (slots <= 0) return Optional.empty();
        return Optional.of(BackpackContentsTooltip.from(stack, slots));
    }
}
