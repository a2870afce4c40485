// Stand-in for SA Core (the maker's other mod; written from its callers): com.talnetro.sacore.content.item.custom.ConsumableItem. Not the real class; only what the mod calls.
package com.talnetro.sacore.content.item.custom;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class ConsumableItem extends Item {
    private final UseAnim useAnim;
    private final int useDuration;

    public ConsumableItem(Properties properties, UseAnim useAnim, int useDuration) {
        super(properties);
        this.useAnim = useAnim;
        this.useDuration = useDuration;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return useDuration;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return useAnim;
    }

    // Runs onConsumed, then feeds the food properties if any; one item is used up unless in creative.
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        onConsumed(stack, level, entity);
        if (m_41473_() != null) {
            return super.m_5922_(stack, level, entity);
        }
        if (!(entity instanceof Player player && player.m_150110_().f_35937_)) {
            stack.m_41774_(1);
        }
        return stack;
    }

    protected void onConsumed(ItemStack stack, Level level, LivingEntity entity) {
    }
}
