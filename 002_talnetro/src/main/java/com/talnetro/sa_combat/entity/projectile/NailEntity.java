package com.talnetro.sa_combat.entity.projectile;

import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.network.packet.SpawnNailHoleS2CPacket;
import com.talnetro.sa_combat.registry.ModEntities;
import com.talnetro.sa_combat.registry.ModSounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

public class NailEntity extends AbstractArrow {
    // Registry id of the nails item from sa_core, looked up on each pickup.
    private static final ResourceLocation NAIL_ITEM_ID = new ResourceLocation("sa_core", "nails");

    // Chance that a nail hitting a block drops back as an item.
    private static final float GROUND_SURVIVAL_CHANCE = 0.25F;
    /**
     * Radius around the impact point within which clients receive the hole packet. It uses the
     * same units as the TargetPoint coordinates.
     */
    private static final double HOLE_NOTIFY_RANGE = 64.0D;
    // Extra drop added on top of vanilla arrow gravity each tick.
    private static final double EXTRA_GRADE_PER_TICK = 0.045D;
    /**
     * HIT_VOLUME and HIT_PITCH_VARIANCE are only used for the block-hit sound. Pitch is
     * HIT_PITCH_BASE plus HIT_PITCH_VARIANCE times a random float; a roll of 0.5 gives 0.8.
     */
    private static final float HIT_VOLUME = 1.1F;
    private static final float HIT_PITCH_BASE = 0.65F;
    private static final float HIT_PITCH_VARIANCE = 0.3F;

    public NailEntity(EntityType<? extends NailEntity> type, Level level) {
        super(type, level);
    }

    public NailEntity(Level level, LivingEntity shooter) {
        super(ModEntities.NAIL.get(), shooter, level);
    }

    // Add extra drop while the nail has gravity, is out of water and is
    // still alive.
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_20068_() && !this.m_20069_() && !this.m_213877_()) {
            Vec3 motion = this.m_20184_();
            this.m_20334_(motion.f_82479_, motion.f_82480_ - EXTRA_GRADE_PER_TICK, motion.f_82481_);
        }
    }

    // The nails item from sa_core, or an empty stack if it isn't registered.
    @Override
    protected ItemStack m_7941_() {
        final Item nail = ForgeRegistries.ITEMS.getValue(NAIL_ITEM_ID);
        return nail == null ? ItemStack.f_41583_ : new ItemStack(nail);
    }

    @Override
    protected SoundEvent m_7239_() {
        // Custom hit sound instead of vanilla's arrow hit.
        return ModSounds.NAIL_DART_HIT.get();
    }

    @Override
    protected void m_5790_(EntityHitResult entityHitResult) {
        // Reset the target's hurt timer so quick successive hits are not
        // swallowed by invulnerability frames.
        if (entityHitResult.m_82443_() instanceof LivingEntity living) {
            living.f_19802_ = 0;
        }
        // The hurt timer has to be cleared before the super call, so the damage applied there sees
        // the cleared timer.
        super.m_5790_(entityHitResult);
    }

    @Override
    protected void m_8060_(BlockHitResult blockHitResult) {
        // Stop the nail where it lands.
        this.m_20256_(Vec3.f_82478_);

        // The m_213877_() guard means a nail that is already removed sends no packet, plays no
        // sound and makes no drop.
        if (!this.m_9236_().m_5776_() && !this.m_213877_()) {
            // Tell nearby clients to show a nail hole at the impact point.
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                ModMessages.INSTANCE.send(
                        PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                                blockHitResult.m_82450_().f_82479_, blockHitResult.m_82450_().f_82480_, blockHitResult.m_82450_().f_82481_,
                                HOLE_NOTIFY_RANGE, serverLevel.m_46472_())),
                        new SpawnNailHoleS2CPacket(blockHitResult.m_82450_(), blockHitResult.m_82434_()));
            }

            // Vary the pitch a little per hit so repeated hits don't sound
            // identical.
            final float pitch = HIT_PITCH_BASE + this.f_19796_.m_188501_() * HIT_PITCH_VARIANCE;
            this.m_9236_().m_6263_(null,
                    blockHitResult.m_82450_().f_82479_, blockHitResult.m_82450_().f_82480_, blockHitResult.m_82450_().f_82481_,
                    ModSounds.NAIL_DART_HIT.get(), SoundSource.PLAYERS, HIT_VOLUME, pitch);

            // With <= 0.25, about one block hit in four attempts a drop. The drop still needs a
            // non-empty stack from m_7941_(), so without the sa_core nails item nothing ever
            // drops.
            if (this.f_19796_.m_188501_() <= GROUND_SURVIVAL_CHANCE) {
                final ItemStack pickup = m_7941_();
                if (!pickup.m_41619_()) {
                    final ItemEntity itemEntity = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), pickup);
                    itemEntity.m_32060_();
                    this.m_9236_().m_7967_(itemEntity);
                }
            }
            // The nail is removed whether or not the drop happened. The ItemEntity is the only
            // thing that can remain at the impact point.
            this.m_146870_();
        }
    }
}
