/*
 * Shield weapon that records whether its stack is raised as a boolean in the stack's tag, then
 * uses that flag to choose a GeckoLib animation. m_7203_ and m_5929_ set the flag and m_5551_
 * clears it. Each m_6883_ call works it out again from the holder's m_6117_ and m_21211_ state.
 * The controller from registerControllers reads the flag through isHolding and plays "hold" only
 * in the two first-person contexts. In either hand slot the item adds no attribute modifiers.
 * m_7579_ returns false, and the default shield tool actions are added to those SAWeaponItem
 * allows.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public class SAShieldItem extends SAWeaponItem {
    /**
     * Key inside the stack's tag. isHolding reads it, setHolding writes or removes it, and the
     * class keeps no other use state.
     */
    private static final String NBT_HOLDING = "SACombatShieldHolding";

    /**
     * ANIM_HOLD loops only in first person while the flag is set; ANIM_IDLE loops in every other
     * case.
     */
    private static final RawAnimation ANIM_IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation ANIM_HOLD = RawAnimation.begin().thenLoop("hold");

    public SAShieldItem(WeaponDefinition definition) {
        super(definition);
        // Done once per item instance, from the constructor.
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }

    public boolean isPerspectiveAware() {
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The flag is set as soon as use starts, so the hold animation does not wait for the next
        // m_5929_ or m_6883_ call.
        setHolding(stack, true);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeCharged) {
        setHolding(stack, false);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        // Sets the flag again on every call during use.
        setHolding(stack, true);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.m_6883_(stack, level, entity, slotId, isSelected);
        if (entity instanceof LivingEntity living) {
            // All three parts must hold: the entity is in use, its use item is some SAShieldItem,
            // and this stack is that item, matches it by m_41656_, or sits in either hand. Because
            // of the hand check, a shield in the off hand is also flagged while a main-hand
            // SAShieldItem is in use.
            boolean holding = living.m_6117_()
                    && living.m_21211_().m_41720_() instanceof SAShieldItem
                    && (living.m_21211_() == stack
                    || ItemStack.m_41656_(living.m_21211_(), stack)
                    || (living.m_21205_() == stack || living.m_21206_() == stack));
            setHolding(stack, holding);
        } else {
            // A holder that is not a LivingEntity has no use state to read, so the flag is
            // dropped.
            setHolding(stack, false);
        }
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BLOCK;
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ToolAction toolAction) {
        // A shield ToolAction returns true even when SAWeaponItem would refuse it.
        return ToolActions.DEFAULT_SHIELD_ACTIONS.contains(toolAction) || super.canPerformAction(stack, toolAction);
    }

    @Override
    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) {
        return !player.m_6117_();
    }

    @Override
    public boolean m_41386_(DamageSource damageSource) {
        // A null source returns true. Any other source returns false only when it carries the
        // DamageTypeTags.f_276146_ tag.
        return damageSource == null || !damageSource.m_269533_(DamageTypeTags.f_276146_);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Both hand slots get an empty immutable multimap, here and in the stack-aware overload
        // below, so SAWeaponItem's modifiers apply only to the other slots.
        if (slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND) {
            return ImmutableMultimap.of();
        }
        return super.m_7167_(slot);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND) {
            return ImmutableMultimap.of();
        }
        return super.getAttributeModifiers(slot, stack);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "shield_state", 0, state -> {
            ItemStack stack = state.getData(DataTickets.ITEMSTACK);
            // A null or empty stack stops the controller instead of falling back to idle.
            if (stack == null || stack.m_41619_()) {
                return PlayState.STOP;
            }

            ItemDisplayContext perspective = state.getData(DataTickets.ITEM_RENDER_PERSPECTIVE);
            // Only the two first-person contexts count; any other perspective keeps idle even
            // while the flag is set.
            boolean isFirstPerson = perspective == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                    || perspective == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;

            // Speed is reset to 1.0 each time the predicate runs.
            state.getController().setAnimationSpeed(1.0D);
            state.getController().setAnimation(isFirstPerson && isHolding(stack) ? ANIM_HOLD : ANIM_IDLE);
            return PlayState.CONTINUE;
        }));
    }

    public static boolean isHolding(ItemStack stack) {
        // Null, empty and tagless stacks read as not holding, and m_128471_ is reached only once
        // the tag is known to be non-null.
        return stack != null
                && !stack.m_41619_()
                && stack.m_41783_() != null
                && stack.m_41783_().m_128471_(NBT_HOLDING);
    }

    private static void setHolding(ItemStack stack, boolean holding) {
        // Null and empty stacks are left untouched.
        if (stack == null || stack.m_41619_()) {
            return;
        }

        if (holding) {
            stack.m_41784_().m_128379_(NBT_HOLDING, true);
        } else if (stack.m_41782_()) {
            stack.m_41783_().m_128473_(NBT_HOLDING);
            // When removing the key leaves the compound reporting m_128456_, the tag is set to
            // null so that no empty compound stays behind.
            if (stack.m_41783_().m_128456_()) {
                stack.m_41751_(null);
            }
        }
    }
}
