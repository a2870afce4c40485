/*
 * Drives the GeckoLib animation for bandage items through static maps that the controller
 * predicate reads on every evaluation. m_7203_ on the main hand calls play, which sets the mode
 * and bumps a per-item counter. The predicate notices the changed counter, forces a reset and
 * picks the animation for the mode. m_5551_ puts the mode back to idle, and onConsumed on a level
 * with f_46443_ set queues a one-shot draw request that consumePostUseDraw later takes. All state
 * is keyed by the item object, so every stack of one item shares it.
 */
package com.talnetro.sa_survival.item.common;

import com.talnetro.sa_survival.client.bandage.BandageViewModelHandler;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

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
import software.bernie.geckolib.util.GeckoLibUtil;

public final class AnimatedBandageItem extends MedicalItem implements GeoItem {
  /**
   * Mode values stored in MODES; any other number passed to play is treated as idle by the
   * controller predicate.
   */
  public static final int MODE_IDLE = 0;
  public static final int MODE_DRAW = 1;
  public static final int MODE_USE = 2;

  /**
   * Each variant carries a texture name string, returned by textureName.
   */
  public enum BandageType {
    NORMAL("bandage"),
    STERILIZED("bandage_sterilized");

    private final String textureName;

    BandageType(String textureName) {
      this.textureName = textureName;
    }

    public String textureName() {
      return this.textureName;
    }
  }

  private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle_loop");
  /**
   * Plays draw once, then falls into the same idle loop as IDLE.
   */
  private static final RawAnimation DRAW = RawAnimation.begin().thenPlay("draw").thenLoop("idle_loop");
  /**
   * Plays use once with no loop after it.
   */
  private static final RawAnimation USE = RawAnimation.begin().thenPlay("use");
  /**
   * Current mode per item object; an item never put here reads as MODE_IDLE.
   */
  private static final Map<AnimatedBandageItem, Integer> MODES = new ConcurrentHashMap<>();
  /**
   * Counts play calls per item; the number only matters by differing from LAST_SEQUENCE.
   */
  private static final Map<AnimatedBandageItem, Integer> SEQUENCES = new ConcurrentHashMap<>();
  /**
   * Counter value the controller last reacted to, so a reset fires once per change rather than on
   * every evaluation.
   */
  private static final Map<AnimatedBandageItem, Integer> LAST_SEQUENCE = new ConcurrentHashMap<>();
  /**
   * Items whose use was consumed on a level with f_46443_ set; as a set, repeated consumes before
   * a read collapse into one request.
   */
  private static final Set<AnimatedBandageItem> POST_USE_DRAW_REQUESTS = ConcurrentHashMap.newKeySet();

  private final BandageType bandageType;
  private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

  AnimatedBandageItem(MedicalItem.Builder builder, BandageType bandageType) {
    super(builder);
    this.bandageType = bandageType;
  }

  public BandageType getBandageType() {
    return bandageType;
  }

  @Override
  public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    // Other hands return m_19100_ of their own stack without calling super, so no animation is
    // started there.
    if (hand != InteractionHand.MAIN_HAND) {
      return InteractionResultHolder.m_19100_(player.m_21120_(hand));
    }

    InteractionResultHolder<ItemStack> result = super.m_7203_(level, player, hand);
    // USE is only started when super's result passes m_19077_, so a refused use leaves the current
    // mode alone.
    if (result.m_19089_().m_19077_()) {
      play(player.m_21120_(hand), MODE_USE);
    }
    return result;
  }

  @Override
  public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    // Goes back to idle without bumping the sequence, so the controller blends over its transition
    // instead of forcing a reset.
    setIdle(stack);
    if (level.f_46443_) {
      BandageViewModelHandler.cancelUseEffects();
    }
    super.m_5551_(stack, level, entity, timeLeft);
  }

  @Override
  protected void onConsumed(ItemStack stack, Level level, LivingEntity entity) {
    super.onConsumed(stack, level, entity);
    if (level.f_46443_) {
      BandageViewModelHandler.cancelUseEffects();
      // Recorded after super has run its consume logic; consumePostUseDraw later removes it.
      POST_USE_DRAW_REQUESTS.add(this);
    }
  }

  @Override
  public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    // The 2 is the transition length in ticks between animations.
    AnimationController<AnimatedBandageItem> controller = new AnimationController<>(this, "bandage", 2, state -> {
      AnimationController<AnimatedBandageItem> activeController = state.getController();
      // Checked before setAnimation so that playing the same mode again, such as USE twice,
      // restarts it from the first frame.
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
    }).setCustomInstructionKeyframeHandler(event ->
      BandageViewModelHandler.handleAnimationInstruction(event.getKeyframeData().getInstructions())
    );

    controllers.add(controller);
  }

  @Override
  public AnimatableInstanceCache getAnimatableInstanceCache() {
    return cache;
  }

  public static void play(ItemStack stack, int mode) {
    AnimatedBandageItem bandage = asBandage(stack);
    if (bandage == null) {
      return;
    }
    MODES.put(bandage, mode);
    // Example: the first play stores 1 and a second stores 2; each new value differs from
    // LAST_SEQUENCE and triggers one reset.
    SEQUENCES.merge(bandage, 1, Integer::sum);
  }

  public static void setIdle(ItemStack stack) {
    AnimatedBandageItem bandage = asBandage(stack);
    if (bandage != null) {
      MODES.put(bandage, MODE_IDLE);
    }
  }

  public static int getMode(ItemStack stack) {
    AnimatedBandageItem bandage = asBandage(stack);
    return bandage == null ? MODE_IDLE : MODES.getOrDefault(bandage, MODE_IDLE);
  }

  public static boolean consumePostUseDraw(ItemStack stack) {
    AnimatedBandageItem bandage = asBandage(stack);
    // remove returns true only if a request was pending, so this reads and clears in one step and
    // a second call returns false.
    return bandage != null && POST_USE_DRAW_REQUESTS.remove(bandage);
  }

  /**
   * Drops pending requests for every bandage item at once.
   */
  public static void clearPendingPostUseDraws() {
    POST_USE_DRAW_REQUESTS.clear();
  }

  private static AnimatedBandageItem asBandage(ItemStack stack) {
    // Null, m_41619_ and non-bandage stacks yield null, which each public helper treats as a no-op
    // or as idle.
    if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof AnimatedBandageItem bandage)) {
      return null;
    }
    return bandage;
  }

  private void forceResetIfSequenceChanged(AnimationController<AnimatedBandageItem> controller) {
    int sequence = SEQUENCES.getOrDefault(this, 0);
    Integer lastSequence = LAST_SEQUENCE.get(this);
    // A missing last value covers the first evaluation: sequence 0 against no record still forces
    // a reset and stores 0.
    if (lastSequence == null || lastSequence != sequence) {
      controller.forceAnimationReset();
      LAST_SEQUENCE.put(this, sequence);
    }
  }
}
