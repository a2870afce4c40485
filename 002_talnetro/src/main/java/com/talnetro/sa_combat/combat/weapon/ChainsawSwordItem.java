/*
 * Chainsaw sword whose attacking flag, a boolean kept in the stack's tag under NBT_ATTACKING,
 * drives both its damage and its GeckoLib animation. m_7203_ sets the flag, and m_5929_ sets it
 * again. When m_5776_ is false, m_5929_ also damages up to two entities in front on every third
 * used tick through damageTargetsInFront. The flag is cleared by m_5551_, and by m_6883_ whenever
 * the stack is no longer the one in use; markInventoryChanged follows each server-side change. The
 * animation controller reads the same flag to choose between two looping animations.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.talnetro.sa_combat.registry.ModSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public class ChainsawSwordItem extends SAWeaponItem {
    /**
     * Tag key for the attacking flag; setAttacking writes it as true or removes it, so an absent
     * key and false both read as not attacking in isAttacking.
     */
    public static final String NBT_ATTACKING = "SACombatChainsawSwordAttacking";

    /**
     * Damage is tried only when the used-tick count is a positive multiple of this, so on ticks 3,
     * 6, 9 and so on.
     */
    private static final int CONTINUOUS_DAMAGE_INTERVAL_TICKS = 3;
    private static final float CONTINUOUS_DAMAGE = 4.0F;
    /**
     * Measured from the eye; damageTargetsInFront adds half of the target's m_20205_() to it, so
     * with m_20205_ of 0.6 the limit is 3.65.
     */
    private static final double CONTINUOUS_REACH = 3.35D;
    /**
     * Cap on hits per damage tick; candidates are sorted nearest first, so the closest qualifying
     * ones take the hits.
     */
    private static final int MAX_CONTINUOUS_TARGETS = 2;

    /**
     * ANIM_ON plays for any rendered stack; ANIM_HOLD_SAW replaces it only in hand perspectives
     * while the flag is set.
     */
    private static final RawAnimation ANIM_ON = RawAnimation.begin().thenLoop("on");
    private static final RawAnimation ANIM_HOLD_SAW = RawAnimation.begin().thenLoop("hold_saw");

    public ChainsawSwordItem(WeaponDefinition definition) {
        super(definition);
        // Registered as a synced animatable so GeckoLib can link animation state to the per-stack
        // ids that m_6883_ assigns.
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }

    @Override
    public boolean isPerspectiveAware() {
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        setAttacking(stack, true);
        player.m_6672_(hand);
        if (!level.m_5776_()) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.CHAINSAW_SWING.get(),
                    SoundSource.PLAYERS, 0.78F, 1.04F + player.m_217043_().m_188501_() * 0.08F);
            markInventoryChanged(player);
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        if (slotChanged) {
            return true;
        }
        if (oldStack.m_41619_() || newStack.m_41619_()) {
            return oldStack.m_41619_() != newStack.m_41619_();
        }
        return oldStack.m_41720_() != newStack.m_41720_();
    }

    @Override
    public boolean shouldCauseBlockBreakReset(ItemStack oldStack, ItemStack newStack) {
        // Compares items only, so rewriting the attacking flag on the same item doesn't reset
        // block breaking.
        return oldStack.m_41720_() != newStack.m_41720_();
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.m_6883_(stack, level, entity, slotId, isSelected);
        if (!(entity instanceof Player player)) {
            return;
        }
        if (level instanceof ServerLevel serverLevel) {
            GeoItem.getOrAssignId(stack, serverLevel);
        }

        boolean held = player.m_21205_() == stack || player.m_21206_() == stack;
        boolean activelyUsing = held && player.m_6117_() && player.m_21211_() == stack;
        if (!activelyUsing && isAttacking(stack)) {
            setAttacking(stack, false);
            if (!level.m_5776_()) {
                markInventoryChanged(player);
            }
        }
    }

    @Override
    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remainingUseDuration) {
        if (!(living instanceof Player player) || stack.m_41619_()) {
            return;
        }
        setAttacking(stack, true);
        if (level.m_5776_()) {
            return;
        }

        // Used ticks are 72000 minus the remaining duration: 71994 remaining gives 6, a multiple
        // of 3, so damage is tried, while 71995 gives 5 and returns.
        int usedTicks = m_8105_(stack) - remainingUseDuration;
        if (usedTicks <= 0 || usedTicks % CONTINUOUS_DAMAGE_INTERVAL_TICKS != 0) {
            return;
        }
        // The inventory is marked only when something was hit, which is also when durability
        // dropped.
        if (damageTargetsInFront(level, player, stack)) {
            markInventoryChanged(player);
        }
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity living, int timeLeft) {
        setAttacking(stack, false);
        if (!level.m_5776_() && living instanceof Player player) {
            markInventoryChanged(player);
        }
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.sa_combat.chainsaw_sword.always_on")
                .m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.sa_combat.chainsaw_sword.attack")
                .m_130940_(ChatFormatting.GRAY));
    }

    /**
     * Searches the player's box stretched along the look by the reach and grown by 1.15, dropping
     * the player and any candidate failing m_6084_, passing m_5833_, allied by m_7307_ or failing
     * m_142582_. It returns true only if at least one target accepted damage.
     */
    private boolean damageTargetsInFront(Level level, Player player, ItemStack stack) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 reachVector = look.m_82490_(CONTINUOUS_REACH);
        AABB searchBox = player.m_20191_().m_82369_(reachVector).m_82400_(1.15D);
        List<LivingEntity> targets = new ArrayList<>(level.m_6443_(
                LivingEntity.class,
                searchBox,
                candidate -> candidate != player
                        && candidate.m_6084_()
                        && !candidate.m_5833_()
                        && !player.m_7307_(candidate)
                        && player.m_142582_(candidate)));
        targets.sort(Comparator.comparingDouble(player::m_20280_));

        int hitCount = 0;
        for (LivingEntity target : targets) {
            Vec3 targetCenter = target.m_20191_().m_82399_();
            Vec3 toTarget = targetCenter.m_82546_(eye);
            double distance = toTarget.m_82553_();
            if (distance <= 0.001D || distance > CONTINUOUS_REACH + target.m_20205_() * 0.5D) {
                continue;
            }
            // Only hit targets roughly in front of the view direction
            if (look.m_82526_(toTarget.m_82541_()) < 0.72D) {
                continue;
            }

            // Zeroed just before m_6469_; a target for which m_6469_ returns false is neither
            // counted nor passed to procAbilities.
            target.f_19802_ = 0;
            if (!target.m_6469_(level.m_269111_().m_269075_(player), CONTINUOUS_DAMAGE)) {
                continue;
            }
            procAbilities(stack, target, player);
            hitCount++;
            if (hitCount >= MAX_CONTINUOUS_TARGETS) {
                break;
            }
        }

        // Durability drops by one per damage tick that hit anything, not per target, charged to
        // the slot from heldSlot; if the stack ends up empty, player.m_5810_() runs.
        if (hitCount <= 0) {
            return false;
        }
        EquipmentSlot slot = heldSlot(player, stack);
        stack.m_41622_(1, player, entity -> entity.m_21166_(slot));
        if (stack.m_41619_()) {
            player.m_5810_();
        }
        return true;
    }

    private static EquipmentSlot heldSlot(Player player, ItemStack stack) {
        // Identity check: the offhand is chosen only when this exact instance sits there;
        // otherwise the main hand.
        return player.m_21206_() == stack ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
    }

    /**
     * Marks both the player's m_150109_() and its f_36096_ container, so tag and durability edits
     * aren't left unflagged in either.
     */
    private static void markInventoryChanged(Player player) {
        player.m_150109_().m_6596_();
        player.f_36096_.m_38946_();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Uses a transition length of 2; stops when no stack is given, and otherwise shows
        // ANIM_HOLD_SAW only for the four hand perspectives while attacking, so a render in any
        // other context stays on ANIM_ON.
        controllers.add(new AnimationController<>(this, "chainsaw_sword_state", 2, state -> {
            ItemStack stack = state.getData(DataTickets.ITEMSTACK);
            if (stack == null || stack.m_41619_()) {
                return PlayState.STOP;
            }

            ItemDisplayContext perspective = state.getData(DataTickets.ITEM_RENDER_PERSPECTIVE);
            boolean handRender = perspective == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                    || perspective == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                    || perspective == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                    || perspective == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;

            state.getController().setAnimationSpeed(1.0D);
            state.getController().setAnimation(handRender && isAttacking(stack) ? ANIM_HOLD_SAW : ANIM_ON);
            return PlayState.CONTINUE;
        }));
    }

    /**
     * True for any non-null, non-empty stack of this item, whatever its tag holds.
     */
    public static boolean isPowered(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof ChainsawSwordItem;
    }

    public static boolean isAttacking(ItemStack stack) {
        return isPowered(stack)
                && stack.m_41783_() != null
                && stack.m_41783_().m_128471_(NBT_ATTACKING);
    }

    /**
     * Does nothing for other items; turning off removes the key rather than storing false, and
     * creates no tag if none exists.
     */
    public static void setAttacking(ItemStack stack, boolean attacking) {
        if (!isPowered(stack)) {
            return;
        }
        if (attacking) {
            stack.m_41784_().m_128379_(NBT_ATTACKING, true);
        } else if (stack.m_41783_() != null) {
            stack.m_41783_().m_128473_(NBT_ATTACKING);
        }
    }
}
