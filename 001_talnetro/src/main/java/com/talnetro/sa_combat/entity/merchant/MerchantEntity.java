/*
 * Defines a merchant mob animated with GeckoLib that stays in place: its update, hit and look
 * paths all cancel its own horizontal motion, and the server counts down two synced animation
 * timers. It also keeps a light block near itself, rechecked on an interval and removed when the
 * entity is removed. Interacting opens MerchantInitialMenu and starts the emote timer,
 * playBuyAnimation starts the buy timer, and the animation predicate reads both timers to choose
 * buy, emote or idle. During a wandering visit the server plays a farewell sound and discards the
 * merchant once game time reaches the stored despawn time. Home and visit state are kept in the
 * entity's saved tag.
 */
package com.talnetro.sa_combat.entity.merchant;

import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.screen.MerchantInitialMenu;
import com.talnetro.sa_combat.sound.MerchantSoundProfile;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class MerchantEntity extends PathfinderMob implements GeoEntity {
    /**
     * Both timers are synced entity data, so the animation predicate on the client sees the
     * countdown the server runs. They hold remaining ticks and never go below zero, because both
     * setters clamp with Math.max.
     */
    private static final EntityDataAccessor<Integer> EMOTE_TICKS = SynchedEntityData.m_135353_(MerchantEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> BUY_TICKS = SynchedEntityData.m_135353_(MerchantEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Starting values set by startEmote and playBuyAnimation. The server subtracts one per update,
     * so an emote state set to 74 clears after 74 server updates.
     */
    private static final int EMOTE_ANIMATION_TICKS = 74;
    private static final int BUY_ANIMATION_TICKS = 46;

    /**
     * Radius for finding a player in the look goal. Squared (25.0), it also decides whether the
     * goal keeps looking at that player.
     */
    private static final double LOOK_PLAYER_DISTANCE = 5.0D;
    /**
     * The light level written into the placed light block's level property, and the number of
     * entity ticks between rechecks of the light's position.
     */
    private static final int MERCHANT_LIGHT_LEVEL = 10;
    private static final int MERCHANT_LIGHT_UPDATE_INTERVAL = 10;

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation EMOTE = RawAnimation.begin().thenPlay("emote");
    private static final RawAnimation BUY = RawAnimation.begin().thenPlay("buy");

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * homePos is saved and loaded only while hasHomePos is true. The first server update sets it
     * from the merchant's current block unless a loaded tag already did.
     */
    private BlockPos homePos = BlockPos.f_121853_;
    private boolean hasHomePos = false;
    /**
     * Block where this merchant last placed its light, or null when none is tracked. Removal only
     * clears a light block still found at this position.
     */
    private BlockPos lightPos;
    private boolean wanderingVisit = false;
    /**
     * -1 means no despawn time. The despawn check also needs wanderingVisit and a non-negative
     * value before it can fire.
     */
    private long wanderingDespawnGameTime = -1L;

    public MerchantEntity(EntityType<? extends MerchantEntity> entityType, Level level) {
        super(entityType, level);
        this.f_21364_ = 0;
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, 16.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8099_() {
        // The only goal added here is the look-at-player goal at priority 1, so nothing in this
        // method adds pathing or wandering.
        this.f_21345_.m_25352_(1, new MerchantLookAtNearbyPlayerGoal(this));
    }

    @Override
    public boolean m_142066_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return true;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(EMOTE_TICKS, 0);
        this.f_19804_.m_135372_(BUY_TICKS, 0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Runs on both sides before anything else. It stops navigation and clears horizontal
        // velocity but keeps the vertical part, so the merchant can still fall but not drift.
        this.stopMovingNow();

        // Despawn, home, timer and light handling happen only on the server. Clients receive the
        // timer values through synced data.
        if (!this.m_9236_().f_46443_) {
            // For example, with a despawn time of 24000, the merchant is discarded at game time
            // 24000 or later. The return skips home, timer and light work for a merchant that has
            // just been removed.
            if (this.wanderingVisit
                    && this.wanderingDespawnGameTime >= 0L
                    && this.m_9236_().m_46467_() >= this.wanderingDespawnGameTime) {
                this.m_9236_().m_5594_(null, this.m_20183_(), MerchantSoundProfile.bye(), SoundSource.NEUTRAL, 0.9F, 1.0F);
                this.m_146870_();
                return;
            }

            // Recorded once, and only if no loaded tag already set a home.
            if (!this.hasHomePos) {
                this.setMerchantHome(this.m_20183_());
            }

            if (this.getEmoteTicks() > 0) {
                this.setEmoteTicks(this.getEmoteTicks() - 1);
            }

            if (this.getBuyTicks() > 0) {
                this.setBuyTicks(this.getBuyTicks() - 1);
            }

            this.tickMerchantLight();
        }
    }

    /**
     * No damage is ever applied. Two cases discard the merchant instead: a source in
     * DamageTypeTags.f_268738_, or a player attacker holding the merchant spawn egg. Every other
     * source, and any client call, returns false.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        this.stopMovingNow();

        // The client reports no effect, so removal is decided only on the server.
        if (this.m_9236_().f_46443_) {
            return false;
        }

        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            this.m_146870_();
            return true;
        }

        if (source.m_7639_() instanceof Player player && this.isHoldingMerchantSpawnEgg(player)) {
            this.m_146870_();
            return true;
        }

        return false;
    }

    /**
     * Checks two of the player's held stacks, and a match in either one is enough.
     */
    private boolean isHoldingMerchantSpawnEgg(Player player) {
        return player.m_21205_().m_150930_(ModItems.MERCHANT_SPAWN_EGG.get())
                || player.m_21206_().m_150930_(ModItems.MERCHANT_SPAWN_EGG.get());
    }

    /**
     * Invulnerable to every source except those in the same tag that causes removal when hit. A
     * null source counts as invulnerable, and the null check comes first, so no method is called
     * on null.
     */
    @Override
    public boolean m_6673_(DamageSource source) {
        return source == null || !source.m_269533_(DamageTypeTags.f_268738_);
    }

    /**
     * The client returns SUCCESS and does nothing else. The server starts the emote and opens the
     * menu, which is built with this entity's id. The extra buffer carries the same id, then true,
     * and the reading side must use that int-then-boolean order. The method returns CONSUME
     * whether or not the player was a ServerPlayer.
     */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (this.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            // Started before the screen opens, so the merchant halts and turns toward the player
            // as the menu appears.
            this.startEmote(player);
            NetworkHooks.openScreen(serverPlayer,
                    new SimpleMenuProvider(
                            (windowId, inventory, menuPlayer) -> new MerchantInitialMenu(windowId, inventory, this.m_19879_()),
                            Component.m_237115_("container.sa_combat.merchant")
                    ),
                    buffer -> {
                        buffer.writeInt(this.m_19879_());
                        buffer.writeBoolean(true);
                    }
            );
        }

        return InteractionResult.CONSUME;
    }

    /**
     * Clears the placed light first, so no light block is left at lightPos after the entity goes
     * away.
     */
    @Override
    public void m_142687_(RemovalReason reason) {
        this.removeMerchantLight();
        super.m_142687_(reason);
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean m_6573_(Player player) {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    /**
     * Home coordinates are written only when a home is set, and the despawn time only during a
     * wandering visit. Loading reads back the same keys under the same conditions.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("HasMerchantHome", this.hasHomePos);
        if (this.hasHomePos) {
            tag.m_128405_("MerchantHomeX", this.homePos.m_123341_());
            tag.m_128405_("MerchantHomeY", this.homePos.m_123342_());
            tag.m_128405_("MerchantHomeZ", this.homePos.m_123343_());
        }
        tag.m_128379_("WanderingVisit", this.wanderingVisit);
        if (this.wanderingVisit) {
            tag.m_128356_("WanderingDespawnGameTime", this.wanderingDespawnGameTime);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.hasHomePos = tag.m_128471_("HasMerchantHome");
        if (this.hasHomePos) {
            this.homePos = new BlockPos(
                    tag.m_128451_("MerchantHomeX"),
                    tag.m_128451_("MerchantHomeY"),
                    tag.m_128451_("MerchantHomeZ")
            );
        }
        this.wanderingVisit = tag.m_128471_("WanderingVisit");
        // Without the visit flag the time resets to -1, so a stale value cannot trigger a despawn.
        this.wanderingDespawnGameTime = this.wanderingVisit ? tag.m_128454_("WanderingDespawnGameTime") : -1L;
        // Timers are not saved, so a reloaded merchant starts in its idle animation.
        this.setEmoteTicks(0);
        this.setBuyTicks(0);
    }

    /**
     * The despawn time is at least 20 ticks after the current game time. At game time 1000, a
     * request for 1005 becomes 1020, while a request for 5000 stays 5000.
     */
    public void markAsWanderingVisit(long despawnGameTime) {
        this.wanderingVisit = true;
        this.wanderingDespawnGameTime = Math.max(this.m_9236_().m_46467_() + 20L, despawnGameTime);
    }

    public boolean isWanderingVisit() {
        return this.wanderingVisit;
    }

    public long getWanderingDespawnGameTime() {
        return this.wanderingDespawnGameTime;
    }

    /**
     * Both escape queries always return false.
     */
    public boolean isEscaping() {
        return false;
    }

    public boolean isPlayingEscapeAnimation() {
        return false;
    }

    public boolean isPlayingEmoteAnimation() {
        return this.getEmoteTicks() > 0;
    }

    public boolean isPlayingBuyAnimation() {
        return this.getBuyTicks() > 0;
    }

    /**
     * The merchant halts and turns even if a buy is already running, but a running buy is not
     * restarted. Otherwise the buy cancels any emote and starts its 46-tick timer, so it takes
     * over from an emote.
     */
    public void playBuyAnimation(Player player) {
        this.stopMovingNow();
        this.lookAtPlayer(player);
        if (this.isPlayingBuyAnimation()) {
            return;
        }
        this.setEmoteTicks(0);
        this.setBuyTicks(BUY_ANIMATION_TICKS);
    }

    private int getEmoteTicks() {
        return this.f_19804_.m_135370_(EMOTE_TICKS);
    }

    private void setEmoteTicks(int ticks) {
        this.f_19804_.m_135381_(EMOTE_TICKS, Math.max(0, ticks));
    }

    private int getBuyTicks() {
        return this.f_19804_.m_135370_(BUY_TICKS);
    }

    private void setBuyTicks(int ticks) {
        this.f_19804_.m_135381_(BUY_TICKS, Math.max(0, ticks));
    }

    /**
     * An emote never interrupts a buy and never restarts a running emote. It sets its 74-tick
     * timer only when both timers are zero.
     */
    private void startEmote(Player player) {
        this.stopMovingNow();
        this.lookAtPlayer(player);

        if (this.isPlayingBuyAnimation() || this.isPlayingEmoteAnimation()) {
            return;
        }

        this.setBuyTicks(0);
        this.setEmoteTicks(EMOTE_ANIMATION_TICKS);
    }

    /**
     * A null player is ignored. The head is aimed through the look control with limits 35 and 25,
     * and the body turns up to 90 degrees in a single call.
     */
    private void lookAtPlayer(Player player) {
        if (player == null) {
            return;
        }

        this.m_21563_().m_24960_(player, 35.0F, 25.0F);
        this.faceEntity(player, 90.0F);
    }

    /**
     * Only X and Z velocity are zeroed. Keeping Y lets gravity still act, and f_19812_ is set
     * after the change.
     */
    private void stopMovingNow() {
        this.m_21573_().m_26573_();
        Vec3 movement = this.m_20184_();
        this.m_20334_(0.0D, movement.f_82480_, 0.0D);
        this.f_19812_ = true;
    }

    /**
     * Faces the merchant body to the target only on the Y/yaw axis.
     * The merchant never pitches its body up or down.
     */
    private void faceEntity(Entity target, float maxYawChange) {
        this.facePosition(target.m_20185_(), target.m_20189_(), maxYawChange);
    }

    private void facePosition(double targetX, double targetZ, float maxYawChange) {
        double dx = targetX - this.m_20185_();
        double dz = targetZ - this.m_20189_();

        // Targets within 0.01 blocks horizontally (squared 0.0001) are skipped, since the
        // direction to them is not meaningful.
        if (dx * dx + dz * dz < 0.0001D) {
            return;
        }

        // Converts the direction to degrees and subtracts 90. A target straight along +Z gives
        // atan2(1, 0) = 90 degrees, so the wanted yaw is 0.
        float wantedYaw = (float)(Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        float newBodyYaw = rotateToward(this.f_20883_, wantedYaw, maxYawChange);

        this.m_146922_(newBodyYaw);
        this.f_20883_ = newBodyYaw;
    }

    /**
     * Limits one turn to at most maxDelta in either direction. From 0 toward 20 with maxDelta 6.5,
     * it returns 6.5, and repeated calls reach 20 over several steps.
     */
    private static float rotateToward(float current, float target, float maxDelta) {
        // The difference passes through Mth.m_14177_ before it is clamped.
        float delta = Mth.m_14177_(target - current);

        if (delta > maxDelta) {
            delta = maxDelta;
        }

        if (delta < -maxDelta) {
            delta = -maxDelta;
        }

        return current + delta;
    }

    private void setMerchantHome(BlockPos homePos) {
        this.homePos = homePos.m_7949_();
        this.hasHomePos = true;
    }

    private void tickMerchantLight() {
        // Rechecks only on interval ticks, but runs every update while no light is tracked, so a
        // missing light is placed as soon as a spot is free.
        if (this.f_19797_ % MERCHANT_LIGHT_UPDATE_INTERVAL != 0 && this.lightPos != null) {
            return;
        }

        BlockPos wanted = this.findLightPosition();
        // No usable candidate, so any existing light is dropped.
        if (wanted == null) {
            this.removeMerchantLight();
            return;
        }

        // With a new spot, the old light is removed before the new one is placed. A null lightPos
        // never equals wanted, so the first light is placed here.
        if (!wanted.equals(this.lightPos)) {
            this.removeMerchantLight();
            this.placeMerchantLight(wanted);
            return;
        }

        // Same spot, but the light block is gone, so it is placed again. placeMerchantLight still
        // refuses if the spot has since been filled.
        if (!this.isLightBlockAt(wanted)) {
            this.placeMerchantLight(wanted);
        }
    }

    private BlockPos findLightPosition() {
        BlockPos base = this.m_20183_();
        // Seven candidates are tried in this order, including the merchant's own block and one two
        // blocks up. The first that passes canPlaceMerchantLight wins, so earlier entries are
        // preferred.
        BlockPos[] candidates = new BlockPos[]{
                base.m_7494_(),
                base.m_6630_(2),
                base,
                base.m_122012_().m_7494_(),
                base.m_122019_().m_7494_(),
                base.m_122029_().m_7494_(),
                base.m_122024_().m_7494_()
        };

        for (BlockPos pos : candidates) {
            if (this.canPlaceMerchantLight(pos)) {
                return pos;
            }
        }

        return null;
    }

    private boolean canPlaceMerchantLight(BlockPos pos) {
        BlockState state = this.m_9236_().m_8055_(pos);
        // A spot whose state passes m_60795_ is accepted, and so is one already holding the light
        // block, which lets an existing light be reused.
        return state.m_60795_() || state.m_60713_(Blocks.f_152480_);
    }

    private boolean isLightBlockAt(BlockPos pos) {
        BlockState state = this.m_9236_().m_8055_(pos);
        return state.m_60713_(Blocks.f_152480_);
    }

    private void placeMerchantLight(BlockPos pos) {
        // Placement is server-only and rechecks the spot, so nothing is overwritten that fails
        // canPlaceMerchantLight.
        if (this.m_9236_().f_46443_ || !this.canPlaceMerchantLight(pos)) {
            return;
        }

        this.m_9236_().m_7731_(pos,
                Blocks.f_152480_.m_49966_().m_61124_(BlockStateProperties.f_61422_, MERCHANT_LIGHT_LEVEL),
                3);
        // Recording the position only after placing keeps lightPos pointing at a block this code
        // actually wrote.
        this.lightPos = pos.m_7949_();
    }

    private void removeMerchantLight() {
        // On the client, or with nothing tracked, the method only forgets the position.
        if (this.m_9236_().f_46443_ || this.lightPos == null) {
            this.lightPos = null;
            return;
        }

        // The spot is cleared only if it still holds the light block, so any other block now there
        // is left intact.
        if (this.m_9236_().m_8055_(this.lightPos).m_60713_(Blocks.f_152480_)) {
            this.m_9236_().m_7731_(this.lightPos, Blocks.f_50016_.m_49966_(), 3);
        }

        this.lightPos = null;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller with a 5-tick transition, driven by animationPredicate.
        controllers.add(new AnimationController<>(this, "merchant_controller", 5, this::animationPredicate));
    }

    /**
     * Buy is checked before emote and emote before idle. Each starter normally zeroes the other
     * timer, and this order decides if both are ever set at once.
     */
    private <T extends GeoEntity> PlayState animationPredicate(AnimationState<T> state) {
        if (this.isPlayingBuyAnimation()) {
            state.getController().setAnimation(BUY);
            return PlayState.CONTINUE;
        }

        if (this.isPlayingEmoteAnimation()) {
            state.getController().setAnimation(EMOTE);
            return PlayState.CONTINUE;
        }

        state.getController().setAnimation(IDLE);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }

    /**
     * A goal that only turns the merchant. It starts with a player within LOOK_PLAYER_DISTANCE
     * that passes m_6084_ and fails m_5833_. It stops once a buy or emote runs, or once that
     * player moves past 5 blocks.
     */
    private static final class MerchantLookAtNearbyPlayerGoal extends Goal {
        private final MerchantEntity merchant;
        private Player targetPlayer;

        private MerchantLookAtNearbyPlayerGoal(MerchantEntity merchant) {
            this.merchant = merchant;
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Not started during buy or emote, so the facing set when those began is kept.
            if (this.merchant.isPlayingBuyAnimation() || this.merchant.isPlayingEmoteAnimation()) {
                return false;
            }

            // The chosen player is kept in targetPlayer so the continue check and each update
            // follow the same player.
            Player player = this.merchant.m_9236_().m_45930_(this.merchant, LOOK_PLAYER_DISTANCE);
            if (player == null || !player.m_6084_() || player.m_5833_()) {
                return false;
            }

            this.targetPlayer = player;
            return true;
        }

        @Override
        public boolean m_8045_() {
            return !this.merchant.isPlayingBuyAnimation()
                    && !this.merchant.isPlayingEmoteAnimation()
                    && this.targetPlayer != null
                    && this.targetPlayer.m_6084_()
                    && !this.targetPlayer.m_5833_()
                    && this.merchant.m_20280_(this.targetPlayer) <= LOOK_PLAYER_DISTANCE * LOOK_PLAYER_DISTANCE;
        }

        @Override
        public void m_8041_() {
            // Clearing the target means a later start has to pick a player again.
            this.targetPlayer = null;
        }

        @Override
        public void m_8037_() {
            if (this.targetPlayer == null) {
                return;
            }

            this.merchant.stopMovingNow();
            this.merchant.m_21563_().m_24960_(this.targetPlayer, 35.0F, 25.0F);
            // The body turns only 6.5 degrees per call, a gradual follow, compared with the
            // 90-degree turn on interaction.
            this.merchant.faceEntity(this.targetPlayer, 6.5F);
        }
    }
}
