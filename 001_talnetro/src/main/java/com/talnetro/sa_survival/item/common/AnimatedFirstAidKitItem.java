/*
 * Runs the GeckoLib animation for the first-aid kit item and turns its sound keyframes into sounds
 * played at the client player. A mode and a play counter sit in static maps keyed by the item
 * object; play sets both, and the controller predicate resets when the counter moves and then
 * picks IDLE, DRAW or USE from the mode. m_5551_ returns the mode to idle, and onConsumed on a
 * level with f_46443_ set cancels view-model effects and leaves a one-shot draw request for
 * consumePostUseDraw. Sound keyframes only play while the client player's m_21205_ stack holds a
 * kit.
 */
package com.talnetro.sa_survival.item.common;

import com.talnetro.sa_survival.client.firstaid.FirstAidKitViewModelHandler;
import com.talnetro.sa_survival.registry.SASurvivalSounds;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.ClientUtils;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class AnimatedFirstAidKitItem extends MedicalItem implements GeoItem {
  /**
   * Values kept in MODES; anything other than DRAW or USE makes the predicate choose IDLE.
   */
  public static final int MODE_IDLE = 0;
  public static final int MODE_DRAW = 1;
  public static final int MODE_USE = 2;

  private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle_loop");
  private static final RawAnimation DRAW = RawAnimation.begin().thenPlay("draw").thenLoop("idle_loop");
  /**
   * Plays use2 once and does not loop afterwards.
   */
  private static final RawAnimation USE = RawAnimation.begin().thenPlay("use2");
  /**
   * Mode per item object, shared by every stack of this item; absent means MODE_IDLE.
   */
  private static final Map<AnimatedFirstAidKitItem, Integer> MODES = new ConcurrentHashMap<>();
  /**
   * Bumped by each play call so the predicate can spot a new request even when the mode is
   * unchanged.
   */
  private static final Map<AnimatedFirstAidKitItem, Integer> SEQUENCES = new ConcurrentHashMap<>();
  /**
   * Last counter the predicate acted on; compared against SEQUENCES to decide on a forced reset.
   */
  private static final Map<AnimatedFirstAidKitItem, Integer> LAST_SEQUENCE = new ConcurrentHashMap<>();
  /**
   * One-shot draw requests left by onConsumed, taken by consumePostUseDraw or wiped by
   * clearPendingPostUseDraws.
   */
  private static final Set<AnimatedFirstAidKitItem> POST_USE_DRAW_REQUESTS = ConcurrentHashMap.newKeySet();

  private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

  AnimatedFirstAidKitItem(MedicalItem.Builder builder) {
    super(builder);
  }

  @Override
  public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    // Hands other than MAIN_HAND return m_19100_ of their stack and never reach super, so the kit
    // only animates from the main hand.
    if (hand != InteractionHand.MAIN_HAND) {
      return InteractionResultHolder.m_19100_(player.m_21120_(hand));
    }

    InteractionResultHolder<ItemStack> result = super.m_7203_(level, player, hand);
    // The USE mode is set only when super's result passes m_19077_.
    if (result.m_19089_().m_19077_()) {
      play(player.m_21120_(hand), MODE_USE);
    }
    return result;
  }

  @Override
  public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    // setIdle changes only the mode, not the counter, so no forced reset happens and the 2-tick
    // transition applies.
    setIdle(stack);
    if (level.f_46443_) {
      FirstAidKitViewModelHandler.cancelUseEffects();
    }
    super.m_5551_(stack, level, entity, timeLeft);
  }

  @Override
  protected void onConsumed(ItemStack stack, Level level, LivingEntity entity) {
    super.onConsumed(stack, level, entity);
    // Effects are cancelled and the draw request recorded only when f_46443_ is set on the level.
    if (level.f_46443_) {
      FirstAidKitViewModelHandler.cancelUseEffects();
      POST_USE_DRAW_REQUESTS.add(this);
    }
  }

  @Override
  public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    // The controller is named first_aid_kit, and 2 is its transition length in ticks.
    AnimationController<AnimatedFirstAidKitItem> controller = new AnimationController<>(this, "first_aid_kit", 2, state -> {
      AnimationController<AnimatedFirstAidKitItem> activeController = state.getController();
      // Runs before the animation is chosen so a fresh play of the current mode restarts it rather
      // than continuing.
      forceResetIfSequenceChanged(activeController);

      int mode = MODES.getOrDefault(this, MODE_IDLE);
      if (mode == MODE_USE) {
        activeController.setAnimation(USE);
      } else if (mode == MODE_DRAW) {
        activeController.setAnimation(DRAW);
      } else {
        activeController.setAnimation(IDLE);
      }
      return PlayState.CONTINUE;
    }).setSoundKeyframeHandler(event -> playSoundKeyframe(event.getKeyframeData().getSound()));

    controllers.add(controller);
  }

  private static void playSoundKeyframe(String effect) {
    Player player = ClientUtils.getClientPlayer();
    // Skips the keyframe when there is no client player, when the m_21205_ stack is not a kit or
    // when the keyframe has no sound name.
    if (player == null || !(player.m_21205_().m_41720_() instanceof AnimatedFirstAidKitItem) || effect == null) {
      return;
    }

    // Trimmed and lower-cased with Locale.ROOT so that " Bandage1 " matches bandage1 whatever the
    // system locale.
    String normalized = effect.trim().toLowerCase(Locale.ROOT);
    // Names not listed are ignored; the open sound plays at 0.9, bandage_use sounds at 0.88 and
    // bandage sounds at 0.82, all at pitch 1.
    switch (normalized) {
      case "first_aid_kit_open" -> playLocalSound(player, SASurvivalSounds.FIRST_AID_KIT_OPEN.get(), 0.9F, 1.0F);
      case "bandage1" -> playLocalSound(player, SASurvivalSounds.BANDAGE_1.get(), 0.82F, 1.0F);
      case "bandage2" -> playLocalSound(player, SASurvivalSounds.BANDAGE_2.get(), 0.82F, 1.0F);
      case "bandage_use1" -> playLocalSound(player, SASurvivalSounds.BANDAGE_USE_1.get(), 0.88F, 1.0F);
      case "bandage_use2" -> playLocalSound(player, SASurvivalSounds.BANDAGE_USE_2.get(), 0.88F, 1.0F);
      case "bandage_use3" -> playLocalSound(player, SASurvivalSounds.BANDAGE_USE_3.get(), 0.88F, 1.0F);
      case "bandage_use4" -> playLocalSound(player, SASurvivalSounds.BANDAGE_USE_4.get(), 0.88F, 1.0F);
    }
  }

  private static void playLocalSound(Player player, SoundEvent sound, float volume, float pitch) {
    // Plays on the player's own level at its m_20185_, m_20186_ and m_20189_ coordinates, in the
    // PLAYERS category.
    player.m_9236_().m_7785_(
      player.m_20185_(),
      player.m_20186_(),
      player.m_20189_(),
      sound,
      SoundSource.PLAYERS,
      volume,
      pitch,
      false
    );
  }

  @Override
  public AnimatableInstanceCache getAnimatableInstanceCache() {
    return cache;
  }

  public static void play(ItemStack stack, int mode) {
    AnimatedFirstAidKitItem kit = asKit(stack);
    if (kit == null) {
      return;
    }
    MODES.put(kit, mode);
    // Example: two plays in a row store 1 then 2, and each change causes one forced reset on the
    // next predicate run.
    SEQUENCES.merge(kit, 1, Integer::sum);
  }

  public static void setIdle(ItemStack stack) {
    AnimatedFirstAidKitItem kit = asKit(stack);
    if (kit != null) {
      MODES.put(kit, MODE_IDLE);
    }
  }

  public static int getMode(ItemStack stack) {
    AnimatedFirstAidKitItem kit = asKit(stack);
    // Non-kit or empty stacks report MODE_IDLE rather than failing.
    return kit == null ? MODE_IDLE : MODES.getOrDefault(kit, MODE_IDLE);
  }

  public static boolean consumePostUseDraw(ItemStack stack) {
    AnimatedFirstAidKitItem kit = asKit(stack);
    // True at most once per pending request, since remove also clears it.
    return kit != null && POST_USE_DRAW_REQUESTS.remove(kit);
  }

  public static void clearPendingPostUseDraws() {
    POST_USE_DRAW_REQUESTS.clear();
  }

  private static AnimatedFirstAidKitItem asKit(ItemStack stack) {
    // Null, m_41619_ and non-kit stacks map to null, which every caller treats as a no-op or as
    // idle.
    if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof AnimatedFirstAidKitItem kit)) {
      return null;
    }
    return kit;
  }

  private void forceResetIfSequenceChanged(AnimationController<AnimatedFirstAidKitItem> controller) {
    int sequence = SEQUENCES.getOrDefault(this, 0);
    Integer lastSequence = LAST_SEQUENCE.get(this);
    // A missing record also counts as changed, so the very first evaluation resets and stores the
    // current counter, 0 if play was never called.
    if (lastSequence == null || lastSequence != sequence) {
      controller.forceAnimationReset();
      LAST_SEQUENCE.put(this, sequence);
    }
  }
}
