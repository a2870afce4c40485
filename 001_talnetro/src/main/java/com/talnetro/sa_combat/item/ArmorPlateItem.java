/*
 * Repairs the ballistic protection of the player's equipped vest in two steps, keeping the session
 * state in the stack's NBT and the animation state in static per-item maps. The first accepted
 * main-hand m_7203_ call opens a session. A later call repairs the vest, takes one plate and
 * starts a 2-tick cooldown, once the view-model handler allows it on the f_46443_ side or 28 game
 * ticks have passed on the other side. The session closes on the m_6144_ path, in m_6883_ when the
 * stack is no longer m_21205_, and at login or logout. play() sets a mode and bumps a sequence
 * counter, and the GeckoLib controller maps the mode to an animation and forces a reset when the
 * counter changes.
 */
package com.talnetro.sa_combat.item;

import com.talnetro.sa_combat.client.armorplate.ArmorPlateViewModelHandler;
import com.talnetro.sa_combat.combat.armor.BallisticProtection;
import com.talnetro.sa_combat.registry.ModSounds;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.ClientUtils;
import software.bernie.geckolib.util.GeckoLibUtil;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ArmorPlateItem extends Item implements GeoItem {
    /**
     * Values stored in MODES; the controller in registerControllers turns any value outside 1 to 4
     * into the IDLE animation.
     */
    public static final int MODE_IDLE = 0;
    public static final int MODE_DRAW = 1;
    public static final int MODE_INITIAL_STAY = 2;
    public static final int MODE_CLICK_STAY = 3;
    public static final int MODE_END = 4;

    private static final String NBT_SESSION_OPEN = "SACombatArmorPlateSessionOpen";
    private static final String NBT_SESSION_START = "SACombatArmorPlateSessionStart";
    /**
     * Minimum game time between the recorded session start and a repair, checked only where
     * level.f_46443_ is false.
     */
    private static final int SERVER_PREPARE_TICKS = 28;

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle_loop");
    /**
     * DRAW plays once and then loops idle, INITIAL_STAY and CLICK_STAY hold their last frame, and
     * END plays once without looping.
     */
    private static final RawAnimation DRAW = RawAnimation.begin().thenPlay("draw").thenLoop("idle_loop");
    private static final RawAnimation INITIAL_STAY = RawAnimation.begin().thenPlayAndHold("use_initial_stay");
    private static final RawAnimation CLICK_STAY = RawAnimation.begin().thenPlayAndHold("use_click");
    private static final RawAnimation END = RawAnimation.begin().thenPlay("use_end");

    /**
     * Keyed by the Item instance, not the stack, so every stack of the same plate item shares one
     * mode and one sequence; SEQUENCES counts play() calls and LAST_SEQUENCE holds the count the
     * controller last acted on.
     */
    private static final Map<ArmorPlateItem, Integer> MODES = new ConcurrentHashMap<>();
    private static final Map<ArmorPlateItem, Integer> SEQUENCES = new ConcurrentHashMap<>();
    private static final Map<ArmorPlateItem, Integer> LAST_SEQUENCE = new ConcurrentHashMap<>();

    private final int tier;
    private final int repairAmount;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public ArmorPlateItem(Item.Properties properties, int tier, int repairAmount) {
        super(properties);
        this.tier = tier;
        this.repairAmount = repairAmount;
    }

    public int getTier() {
        return this.tier;
    }

    public int getRepairAmount() {
        return this.repairAmount;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 0;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Off-hand calls return m_19100_ with the stack untouched.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // Closes the session whatever its state, but returns m_19092_ only when one was open, so
        // closing an already closed session gives m_19098_.
        if (player.m_6144_()) {
            boolean wasOpen = isSessionOpen(stack);
            setSessionOpen(stack, false);
            if (level.f_46443_ && wasOpen) {
                ArmorPlateViewModelHandler.requestEnd(stack);
            }
            return wasOpen
                    ? InteractionResultHolder.m_19092_(stack, level.f_46443_)
                    : InteractionResultHolder.m_19098_(stack);
        }

        Optional<ItemStack> equippedVest = BallisticProtection.findBestEquippedVest(player);
        if (equippedVest.isEmpty()) {
            showServerMessage(level, player, "message.sa_combat.armor_plate.no_vest", ChatFormatting.RED);
            return InteractionResultHolder.m_19100_(stack);
        }
        ItemStack vest = equippedVest.get();
        int minTier = BallisticProtection.getMinAcceptedPlateTier(vest);
        int maxTier = BallisticProtection.getAcceptedPlateTier(vest);
        // A bound of 0 or less disables that side of the range. With minTier 2 and maxTier 4,
        // tiers 1 and 5 are refused and 3 passes; with maxTier 0, any tier of 2 or more passes.
        if ((minTier > 0 && this.tier < minTier) || (maxTier > 0 && this.tier > maxTier)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237110_("message.sa_combat.armor_plate.incompatible", minTier, maxTier).m_130940_(ChatFormatting.RED), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        // The start time is written only where f_46443_ is false, because isServerSessionReady is
        // only consulted there.
        if (!isSessionOpen(stack)) {
            setSessionOpen(stack, true);
            if (level.f_46443_) {
                ArmorPlateViewModelHandler.requestInitialStay(stack);
            } else {
                setSessionStart(stack, level.m_46467_());
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        // Each side gates the second call on its own terms. For example, with a start at 1000, a
        // call at 1027 is refused and one at 1028 passes.
        if (level.f_46443_ && !ArmorPlateViewModelHandler.canStartUseClick(stack)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        if (!level.f_46443_ && !isServerSessionReady(stack, level.m_46467_())) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // Blocks a repeat repair during the 2-tick cooldown set after a successful repair.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        if (level.f_46443_) {
            // Requested before the full-protection check, so the click animation is started even
            // when the vest turns out to be full.
            ArmorPlateViewModelHandler.requestUseClick(stack);
        }

        if (BallisticProtection.getProtection(vest) >= BallisticProtection.getMaxProtection(vest)) {
            showServerMessage(level, player, "message.sa_combat.armor_plate.full", ChatFormatting.YELLOW);
            return InteractionResultHolder.m_19100_(stack);
        }

        // The f_46443_ side stops here; the repair, the plate consumption and the cooldown happen
        // only on the other side.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }

        int repaired = BallisticProtection.repairProtection(vest, this.repairAmount);
        // repairProtection returns the amount applied; 0 or less means nothing changed, so no
        // plate is used.
        if (repaired <= 0) {
            player.m_5661_(Component.m_237115_("message.sa_combat.armor_plate.full").m_130940_(ChatFormatting.YELLOW), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        player.m_5661_(Component.m_237110_("message.sa_combat.armor_plate.repaired", repaired).m_130940_(ChatFormatting.GREEN), true);
        // The plate is kept when the f_35937_ flag of m_150110_ is set.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        player.m_36335_().m_41524_(this, 2);
        if (player instanceof ServerPlayer serverPlayer) {
            BallisticProtection.syncHud(serverPlayer);
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        // The comparison is by reference, so the session closes whenever this exact stack object
        // is not m_21205_, including when it is replaced by a copy.
        if (isSessionOpen(stack) && entity instanceof Player player && player.m_21205_() != stack) {
            setSessionOpen(stack, false);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        clearPlayerPlateSessions(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        clearPlayerPlateSessions(event.getEntity());
    }

    private static void clearPlayerPlateSessions(Player player) {
        // Walks every slot reported by m_6643_ and closes the sessions only on plate stacks; other
        // stacks are not touched.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_41720_() instanceof ArmorPlateItem) {
                setSessionOpen(stack, false);
            }
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.sa_combat.armor_plate.repair", this.repairAmount).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_combat.armor_plate.use").m_130940_(ChatFormatting.DARK_GREEN));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0. The state handler runs the sequence check before choosing an
        // animation from the mode, so a new play() call restarts the animation even when the mode
        // has not changed.
        AnimationController<ArmorPlateItem> controller = new AnimationController<>(this, "armor_plates", 0, state -> {
            AnimationController<ArmorPlateItem> activeController = state.getController();
            forceResetIfSequenceChanged(activeController);
            int mode = MODES.getOrDefault(this, MODE_IDLE);
            if (mode == MODE_DRAW) {
                activeController.setAnimation(DRAW);
            } else if (mode == MODE_INITIAL_STAY) {
                activeController.setAnimation(INITIAL_STAY);
            } else if (mode == MODE_CLICK_STAY) {
                activeController.setAnimation(CLICK_STAY);
            } else if (mode == MODE_END) {
                activeController.setAnimation(END);
            } else {
                activeController.setAnimation(IDLE);
            }
            return PlayState.CONTINUE;
        }).setSoundKeyframeHandler(event -> playSoundKeyframe(event.getKeyframeData().getSound()));
        controllers.add(controller);
    }

    private static void playSoundKeyframe(String effect) {
        Player player = ClientUtils.getClientPlayer();
        // Returns without sound when there is no client player, when that player's level has
        // f_46443_ false, or when the keyframe carries no sound name.
        if (player == null || !player.m_9236_().f_46443_ || effect == null) {
            return;
        }
        // Names are matched after trimming and lower-casing, so " Armor_Plates_End " still
        // matches; unknown names give null and play nothing.
        SoundEvent sound = switch (effect.trim().toLowerCase(Locale.ROOT)) {
            case "armor_plates_initial" -> ModSounds.ARMOR_PLATES_INITIAL.get();
            case "armor_plates_use1" -> ModSounds.ARMOR_PLATES_USE1.get();
            case "armor_plates_end" -> ModSounds.ARMOR_PLATES_END.get();
            default -> null;
        };
        if (sound != null) {
            player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.PLAYERS, 1.3F, 1.0F, false);
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    /**
     * Null, empty or non-plate stacks are ignored. merge starts the count at 1 and adds 1 on each
     * later call.
     */
    public static void play(ItemStack stack, int mode) {
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof ArmorPlateItem plate)) {
            return;
        }
        MODES.put(plate, mode);
        SEQUENCES.merge(plate, 1, Integer::sum);
    }

    /**
     * Changes the mode without bumping the sequence, so the controller switches animation without
     * a forced reset.
     */
    public static void setIdle(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof ArmorPlateItem plate)) {
            return;
        }
        MODES.put(plate, MODE_IDLE);
    }

    public static int getMode(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof ArmorPlateItem plate)) {
            return MODE_IDLE;
        }
        return MODES.getOrDefault(plate, MODE_IDLE);
    }

    private static boolean isSessionOpen(ItemStack stack) {
        // The m_41782_ check guards against reading from a stack that has no tag.
        return stack.m_41782_() && stack.m_41783_().m_128471_(NBT_SESSION_OPEN);
    }

    private static void setSessionOpen(ItemStack stack, boolean open) {
        setBooleanTag(stack, NBT_SESSION_OPEN, open);
        // Closing also removes the start time, so a reopened session waits the full 28 ticks
        // again.
        if (!open) {
            clearSessionStart(stack);
        }
    }

    private static void setSessionStart(ItemStack stack, long gameTime) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        stack.m_41784_().m_128356_(NBT_SESSION_START, gameTime);
    }

    private static boolean isServerSessionReady(ItemStack stack, long gameTime) {
        CompoundTag tag = stack == null ? null : stack.m_41783_();
        if (tag == null || !tag.m_128471_(NBT_SESSION_OPEN) || !tag.m_128441_(NBT_SESSION_START)) {
            return false;
        }
        long started = tag.m_128454_(NBT_SESSION_START);
        // A stored start later than the current time counts as not ready, rather than as a
        // negative elapsed time.
        return gameTime >= started && gameTime - started >= SERVER_PREPARE_TICKS;
    }

    private static void clearSessionStart(ItemStack stack) {
        CompoundTag tag = stack == null ? null : stack.m_41783_();
        if (tag == null) {
            return;
        }
        tag.m_128473_(NBT_SESSION_START);
        // A stack whose only tag data was the session keys ends up with no tag at all.
        if (tag.m_128456_()) {
            stack.m_41751_(null);
        }
    }

    private static void setBooleanTag(ItemStack stack, String key, boolean value) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        // Only true is written; false is stored by removing the key, which m_128471_ also reads as
        // false.
        if (value) {
            stack.m_41784_().m_128379_(key, true);
            return;
        }

        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return;
        }
        tag.m_128473_(key);
        if (tag.m_128456_()) {
            stack.m_41751_(null);
        }
    }

    private static void showServerMessage(Level level, Player player, String translationKey, ChatFormatting color) {
        // Messages go only from the side where f_46443_ is false, the side that also performs the
        // repair.
        if (!level.f_46443_) {
            player.m_5661_(Component.m_237115_(translationKey).m_130940_(color), true);
        }
    }

    private void forceResetIfSequenceChanged(AnimationController<ArmorPlateItem> controller) {
        int sequence = SEQUENCES.getOrDefault(this, 0);
        Integer lastSequence = LAST_SEQUENCE.get(this);
        // The first evaluation, with no recorded sequence, always resets. For example, with
        // sequence 3 and last 2, the controller resets and stores 3; with both at 3, nothing
        // happens.
        if (lastSequence == null || lastSequence != sequence) {
            controller.forceAnimationReset();
            LAST_SEQUENCE.put(this, sequence);
        }
    }
}
