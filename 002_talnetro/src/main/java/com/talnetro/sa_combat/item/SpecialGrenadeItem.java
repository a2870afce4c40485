/*
 * Implements a throwable grenade item of one of three kinds, keeping all per-stack state in the
 * stack's tag: an armed flag, a held flag, three countdown timers (draw, out, throw recovery) and
 * four ever-growing animation counters. m_7203_ arms the stack and calls m_6672_; m_5929_ then
 * counts ticks toward an 80-tick fuse that explodes in hand, while m_5551_ before that spawns a
 * grenade entity with the remaining fuse and a charge-scaled throw. m_6883_ detects when the stack
 * enters or leaves a hand and decrements the timers. On the client, a GeckoLib controller reads
 * the same tags to pick a hand animation, replaying it from the start whenever the matching
 * counter changes.
 */
package com.talnetro.sa_combat.item;

import com.talnetro.sa_combat.client.render.SpecialGrenadeItemRenderer;
import com.talnetro.sa_combat.entity.projectile.FragGrenadeEntity;
import com.talnetro.sa_combat.entity.projectile.IncendiaryGrenadeEntity;
import com.talnetro.sa_combat.entity.projectile.SmokeGrenadeEntity;
import com.talnetro.sa_combat.registry.ModSounds;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.ClientUtils;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SpecialGrenadeItem extends Item implements GeoItem {
    /**
     * Chooses which entity createEntity builds; FRAG falls through to the default branch.
     */
    public enum GrenadeType {
        FRAG,
        INCENDIARY,
        SMOKE
    }

    /**
     * Tag keys on the stack. Flags are removed rather than stored as false, and timers are removed
     * when they reach zero, so a missing key reads as false or 0.
     */
    private static final String NBT_ARMED = "SACombatFragGrenadeArmed";
    private static final String NBT_HELD = "SACombatGrenadeHeld";
    private static final String NBT_DRAW_TICKS = "SACombatGrenadeDrawTicks";
    private static final String NBT_OUT_TICKS = "SACombatGrenadeOutTicks";
    private static final String NBT_THROW_TICKS = "SACombatGrenadeThrowTicks";
    /**
     * Counters only grow; the client compares each one with the last value it handled, so a
     * repeated event restarts its animation even when the timers look unchanged.
     */
    private static final String NBT_DRAW_ANIM_ID = "SACombatGrenadeDrawAnimId";
    private static final String NBT_OUT_ANIM_ID = "SACombatGrenadeOutAnimId";
    private static final String NBT_THROW_ANIM_ID = "SACombatGrenadeThrowAnimId";
    private static final String NBT_ARM_ANIM_ID = "SACombatGrenadeArmAnimId";

    /**
     * Counted in ticks: 80 ticks after arming the grenade goes off in hand, and the throw charge
     * stops growing after 20.
     */
    private static final int FUSE_TICKS = 80;
    private static final int MAX_THROW_CHARGE_TICKS = 20;
    private static final int DRAW_ANIM_TICKS = 18;
    private static final int OUT_ANIM_TICKS = 18;
    private static final int THROW_RECOVER_TICKS = 34;

    /**
     * Power rises with charge while inaccuracy falls with it: interpolation runs from
     * MAX_THROW_INACCURACY down to MIN_THROW_INACCURACY.
     */
    private static final float MIN_THROW_POWER = 0.58F;
    private static final float MAX_THROW_POWER = 1.18F;
    private static final float MIN_THROW_INACCURACY = 0.45F;
    private static final float MAX_THROW_INACCURACY = 1.05F;

    /**
     * Sequences used for every grenade type, not only smoke.
     */
    private static final RawAnimation SMOKE_STATIC_IDLE = RawAnimation.begin().thenLoop("static_idle");
    private static final RawAnimation SMOKE_DRAW_IDLE = RawAnimation.begin().thenPlay("draw").thenLoop("static_idle");
    private static final RawAnimation SMOKE_OUT_IDLE = RawAnimation.begin().thenPlay("out").thenLoop("static_idle");
    private static final RawAnimation SMOKE_UNLOCK_LOOP = RawAnimation.begin().thenPlay("pull_pin").thenLoop("unlock_lopp");
    private static final RawAnimation SMOKE_THROW_RECOVER = RawAnimation.begin().thenPlay("throw").thenPlay("draw").thenLoop("static_idle");

    /**
     * Client-side record of the last counter value handled per GeoItem stack id; static, so all
     * items of this class share it.
     */
    private static final Map<Long, Integer> CLIENT_LAST_DRAW_ANIM = new ConcurrentHashMap<>();
    private static final Map<Long, Integer> CLIENT_LAST_OUT_ANIM = new ConcurrentHashMap<>();
    private static final Map<Long, Integer> CLIENT_LAST_THROW_ANIM = new ConcurrentHashMap<>();
    private static final Map<Long, Integer> CLIENT_LAST_ARM_ANIM = new ConcurrentHashMap<>();

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final GrenadeType grenadeType;

    public SpecialGrenadeItem(GrenadeType grenadeType, Item.Properties properties) {
        super(properties);
        this.grenadeType = grenadeType;
    }

    public GrenadeType getGrenadeType() {
        return this.grenadeType;
    }

    public boolean isSmokeGrenade() {
        return this.grenadeType == GrenadeType.SMOKE;
    }

    /**
     * Empty stacks and the off hand are refused with different results. Otherwise the stack is
     * armed, all three timers are cleared so none of them outranks the arm animation in the
     * controller, and the arm counter is bumped.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) {
            return InteractionResultHolder.m_19100_(stack);
        }
        if (hand == InteractionHand.OFF_HAND) {
            return InteractionResultHolder.m_19098_(stack);
        }

        setArmed(stack, true);
        clearDrawTicks(stack);
        clearOutTicks(stack);
        clearThrowTicks(stack);
        incrementAnimationId(stack, NBT_ARM_ANIM_ID);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remainingUseDuration) {
        // Ticks only matter for an armed stack held by a player.
        if (!(living instanceof Player player) || stack.m_41619_() || !isArmed(stack)) {
            return;
        }

        // Elapsed ticks are 72000 minus the remaining count; remaining 71920 gives 80, which
        // reaches the fuse.
        int usedTicks = this.m_8105_(stack) - remainingUseDuration;
        if (usedTicks < FUSE_TICKS) {
            return;
        }

        // Disarmed first so that m_5551_, which returns early on unarmed stacks, cannot also throw
        // a grenade for this stack.
        setArmed(stack, false);
        player.m_5810_();
        // The entity is spawned on the server only; one item is consumed unless the player's
        // m_150110_().f_35937_ flag is set.
        if (!level.m_5776_()) {
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            this.explodeInHand(level, player);
        }
    }

    /**
     * Converts the elapsed ticks into a fuse and a throw. Releasing after 30 ticks leaves a
     * 50-tick fuse; the max keeps the fuse at least 1.
     */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity living, int timeLeft) {
        if (!(living instanceof Player player) || stack.m_41619_() || !isArmed(stack)) {
            return;
        }

        int usedTicks = this.m_8105_(stack) - timeLeft;
        int fuseLeft = Math.max(1, FUSE_TICKS - usedTicks);

        // Runs on both sides, so the client also drops the arm loop and starts the 34-tick
        // throw-recovery animation.
        setArmed(stack, false);
        clearDrawTicks(stack);
        clearOutTicks(stack);
        setThrowTicks(stack, THROW_RECOVER_TICKS);
        incrementAnimationId(stack, NBT_THROW_ANIM_ID);

        // At or past the fuse, m_5929_ has already exploded the grenade, so nothing is thrown.
        if (usedTicks >= FUSE_TICKS) {
            return;
        }

        if (!level.m_5776_()) {
            FragGrenadeEntity grenade = this.createEntity(level, player);
            grenade.setFuse(fuseLeft);
            Vec3 spawnPos = this.getThrowSpawnPos(player);
            grenade.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            // Example: 10 ticks held gives charge 0.5, which yields power 0.88 and inaccuracy
            // 0.75.
            grenade.shootFromRotation(player, player.m_146909_(), player.m_146908_(), 0.0F,
                    getThrowPower(usedTicks), getThrowInaccuracy(usedTicks));
            level.m_7967_(grenade);

            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            player.m_36246_(Stats.f_12982_.m_12902_(this));
        }

        if (!level.m_5776_()) {
            // Pitch varies randomly between 0.88 and 1.06.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.GRENADE_THROW.get(),
                    SoundSource.PLAYERS, 0.85F, 0.88F + level.f_46441_.m_188501_() * 0.18F);
        }
    }

    /**
     * Tracks whether the stack is in a hand by comparing identity with both hand stacks, not only
     * the selected slot.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean isSelected) {
        if (stack.m_41619_()) {
            return;
        }

        if (entity instanceof Player player) {
            boolean isHeldNow = isSelected || player.m_21205_() == stack || player.m_21206_() == stack;
            boolean wasHeld = isHeld(stack);

            // A draw animation starts only if the stack is not armed and no throw recovery is
            // running, so it cannot cut into either of those.
            if (isHeldNow && !wasHeld) {
                setHeld(stack, true);
                if (!isArmed(stack) && getThrowTicks(stack) <= 0) {
                    setDrawTicks(stack, DRAW_ANIM_TICKS);
                    clearOutTicks(stack);
                    incrementAnimationId(stack, NBT_DRAW_ANIM_ID);
                }
            } else if (!isHeldNow && wasHeld) {
                setHeld(stack, false);
                setArmed(stack, false);
                clearDrawTicks(stack);
                clearThrowTicks(stack);
                setOutTicks(stack, OUT_ANIM_TICKS);
                incrementAnimationId(stack, NBT_OUT_ANIM_ID);
            }
        }

        // Runs after the transitions, so a timer just set to 18 is already 17 when this call
        // returns.
        tickDown(stack, NBT_DRAW_TICKS);
        tickDown(stack, NBT_OUT_TICKS);
        tickDown(stack, NBT_THROW_TICKS);
    }

    /**
     * The incendiary and smoke entities are returned as FragGrenadeEntity, which setFuse and
     * shootFromRotation then use.
     */
    private FragGrenadeEntity createEntity(Level level, Player player) {
        return switch (this.grenadeType) {
            case INCENDIARY -> new IncendiaryGrenadeEntity(level, player);
            case SMOKE -> new SmokeGrenadeEntity(level, player);
            default -> new FragGrenadeEntity(level, player);
        };
    }

    /**
     * The spawn point is 0.55 blocks along the horizontal look components and 0.18 below the
     * m_20188_ height, plus a tenth of the vertical look; looking straight up gives 0.08 below it.
     */
    private Vec3 getThrowSpawnPos(Player player) {
        Vec3 look = player.m_20154_();
        return new Vec3(player.m_20185_() + look.f_82479_ * 0.55D,
                player.m_20188_() - 0.18D + look.f_82480_ * 0.10D,
                player.m_20189_() + look.f_82481_ * 0.55D);
    }

    /**
     * Spawns at the player's position raised by 0.9 with a fuse of 1, the smallest fuse this class
     * ever sets.
     */
    private void explodeInHand(Level level, Player player) {
        FragGrenadeEntity grenade = this.createEntity(level, player);
        grenade.m_6034_(player.m_20185_(), player.m_20186_() + 0.9D, player.m_20189_());
        grenade.setFuse(1);
        level.m_7967_(grenade);
    }

    private static float getThrowPower(int usedTicks) {
        float charge = getThrowCharge(usedTicks);
        // Interpolates from 0.58 at no charge to 1.18 at full charge.
        return Mth.m_14179_(charge, MIN_THROW_POWER, MAX_THROW_POWER);
    }

    private static float getThrowInaccuracy(int usedTicks) {
        float charge = getThrowCharge(usedTicks);
        return Mth.m_14179_(charge, MAX_THROW_INACCURACY, MIN_THROW_INACCURACY);
    }

    /**
     * Clamps the ratio to [0,1] (negative ticks give 0), then applies the smoothstep 3c²−2c³; 5
     * ticks gives 0.25, which becomes 0.15625.
     */
    private static float getThrowCharge(int usedTicks) {
        float charge = Mth.m_14036_(usedTicks / (float) MAX_THROW_CHARGE_TICKS, 0.0F, 1.0F);
        return charge * charge * (3.0F - 2.0F * charge);
    }

    /**
     * The elapsed-tick math in m_5929_ and m_5551_ subtracts from this same value, so both must
     * change together.
     */
    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    /**
     * Requests no built-in use animation; the hand motion comes from the GeckoLib controller.
     */
    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    /**
     * The renderer is created on first request and reused afterwards.
     */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private SpecialGrenadeItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (this.renderer == null) {
                    this.renderer = new SpecialGrenadeItemRenderer();
                }
                return this.renderer;
            }
        });
    }

    /**
     * Picks one animation per frame, in priority order: throw recovery, then armed, then out, then
     * draw, then static idle. Any context other than the four hand views stops the controller.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "special_grenade", 0, state -> {
            ItemStack stack = state.getData(DataTickets.ITEMSTACK);
            ItemDisplayContext displayContext = state.getData(DataTickets.ITEM_RENDER_PERSPECTIVE);
            if (!isHandRender(displayContext)) {
                return PlayState.STOP;
            }

            var controller = state.getController();
            // 投擲復位優先：計數改變時 forceAnimationReset() 從頭重播收手動畫。
            if (stack != null && getThrowTicks(stack) > 0) {
                forceResetIfChanged(stack, NBT_THROW_ANIM_ID, CLIENT_LAST_THROW_ANIM, controller);
                controller.setAnimation(SMOKE_THROW_RECOVER);
                return PlayState.CONTINUE;
            }

            if (stack != null && isArmed(stack)) {
                // 仍在拉引信蓄力階段：用 pull_pin → unlock_lopp 循環。
                forceResetIfChanged(stack, NBT_ARM_ANIM_ID, CLIENT_LAST_ARM_ANIM, controller);
                controller.setAnimation(SMOKE_UNLOCK_LOOP);
                return PlayState.CONTINUE;
            }

            if (stack != null && getOutTicks(stack) > 0) {
                forceResetIfChanged(stack, NBT_OUT_ANIM_ID, CLIENT_LAST_OUT_ANIM, controller);
                controller.setAnimation(SMOKE_OUT_IDLE);
                return PlayState.CONTINUE;
            }

            if (stack != null && getDrawTicks(stack) > 0) {
                forceResetIfChanged(stack, NBT_DRAW_ANIM_ID, CLIENT_LAST_DRAW_ANIM, controller);
                controller.setAnimation(SMOKE_DRAW_IDLE);
                return PlayState.CONTINUE;
            }

            controller.setAnimation(SMOKE_STATIC_IDLE);
            return PlayState.CONTINUE;
        }).setSoundKeyframeHandler(event -> {
            // The sound is played locally at the client player's position, whoever holds the item.
            var player = ClientUtils.getClientPlayer();
            if (player == null) {
                return;
            }
            SoundEvent sound = grenadeKeyframeSound(event.getKeyframeData().getSound());
            if (sound == null) {
                return;
            }
            // Pitch varies randomly between 0.94 and 1.06.
            player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), sound,
                    SoundSource.PLAYERS, 0.85F, 0.94F + player.m_9236_().f_46441_.m_188501_() * 0.12F, false);
        }));
    }

    /**
     * Maps three spellings of the keyframe sound name to the pin sound; any other name, or null,
     * gives null, so no sound is played.
     */
    @Nullable
    private static SoundEvent grenadeKeyframeSound(String effect) {
        if (effect == null) {
            return null;
        }
        return switch (effect) {
            case "grenade_pin", "grenade.pin", "grenade pin" -> ModSounds.GRENADE_PIN.get();
            default -> null;
        };
    }

    /**
     * Restarts the current animation only when the counter differs from the last one handled for
     * this stack id; a first sighting counts as a change. Counter 3 with 2 recorded resets and
     * stores 3, and later frames at 3 leave the animation running.
     */
    private static void forceResetIfChanged(ItemStack stack, String counterTag, Map<Long, Integer> lastHandled,
                                            AnimationController<SpecialGrenadeItem> controller) {
        if (stack == null || stack.m_41619_()) {
            return;
        }

        long id = GeoItem.getId(stack);
        // A stack without a tag reads as counter 0.
        int current = stack.m_41783_() == null ? 0 : stack.m_41783_().m_128451_(counterTag);
        Integer last = lastHandled.get(id);
        if (last == null || last != current) {
            controller.forceAnimationReset();
            lastHandled.put(id, current);
        }
    }

    private static boolean isHandRender(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    /**
     * Null, empty and tagless stacks all read as not armed.
     */
    public static boolean isArmed(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41783_() != null && stack.m_41783_().m_128471_(NBT_ARMED);
    }

    private static void setArmed(ItemStack stack, boolean armed) {
        if (stack.m_41619_()) {
            return;
        }
        if (armed) {
            stack.m_41784_().m_128379_(NBT_ARMED, true);
        } else {
            CompoundTag tag = stack.m_41783_();
            if (tag != null) {
                tag.m_128473_(NBT_ARMED);
            }
        }
    }

    private static boolean isHeld(ItemStack stack) {
        return stack != null && stack.m_41783_() != null && stack.m_41783_().m_128471_(NBT_HELD);
    }

    private static void setHeld(ItemStack stack, boolean held) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        if (held) {
            stack.m_41784_().m_128379_(NBT_HELD, true);
        } else {
            CompoundTag tag = stack.m_41783_();
            if (tag != null) {
                tag.m_128473_(NBT_HELD);
            }
        }
    }

    public static int getThrowTicks(ItemStack stack) {
        return getIntTag(stack, NBT_THROW_TICKS);
    }

    public static int getDrawTicks(ItemStack stack) {
        return getIntTag(stack, NBT_DRAW_TICKS);
    }

    public static int getOutTicks(ItemStack stack) {
        return getIntTag(stack, NBT_OUT_TICKS);
    }

    /**
     * A missing stack, tag or key gives 0.
     */
    private static int getIntTag(ItemStack stack, String tagName) {
        return stack == null || stack.m_41783_() == null ? 0 : stack.m_41783_().m_128451_(tagName);
    }

    private static void setThrowTicks(ItemStack stack, int ticks) {
        setTickTag(stack, NBT_THROW_TICKS, ticks);
    }

    private static void setDrawTicks(ItemStack stack, int ticks) {
        setTickTag(stack, NBT_DRAW_TICKS, ticks);
    }

    private static void setOutTicks(ItemStack stack, int ticks) {
        setTickTag(stack, NBT_OUT_TICKS, ticks);
    }

    private static void clearThrowTicks(ItemStack stack) {
        clearTag(stack, NBT_THROW_TICKS);
    }

    private static void clearDrawTicks(ItemStack stack) {
        clearTag(stack, NBT_DRAW_TICKS);
    }

    private static void clearOutTicks(ItemStack stack) {
        clearTag(stack, NBT_OUT_TICKS);
    }

    /**
     * Zero or negative values remove the key instead of storing them, so the tag holds only
     * running timers.
     */
    private static void setTickTag(ItemStack stack, String tagName, int ticks) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        if (ticks > 0) {
            stack.m_41784_().m_128405_(tagName, ticks);
        } else {
            clearTag(stack, tagName);
        }
    }

    /**
     * Stops at zero; a timer at 1 has its key removed.
     */
    private static void tickDown(ItemStack stack, String tagName) {
        int ticks = getIntTag(stack, tagName);
        if (ticks <= 0) {
            return;
        }
        setTickTag(stack, tagName, ticks - 1);
    }

    private static void clearTag(ItemStack stack, String tagName) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        CompoundTag tag = stack.m_41783_();
        if (tag != null) {
            tag.m_128473_(tagName);
        }
    }

    /**
     * Creates the tag when needed, so a missing counter goes from 0 to 1. Only inequality is
     * tested, so wrapping past the int maximum still counts as a change.
     */
    private static void incrementAnimationId(ItemStack stack, String tagName) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(tagName, tag.m_128451_(tagName) + 1);
    }
}
