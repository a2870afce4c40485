/*
 * Defines a thrown tomahawk projectile that flies under its own drag and gravity, sticks into
 * blocks, damages entities it hits and returns its item stack to whoever collects it. The carried
 * stack, the stuck flag and the stuck face live in synced entity data, so both sides read the same
 * values. Each tick (m_8119_) either holds a stuck tomahawk in place or traces for a hit and then
 * moves it. The entity and block hit handlers end flight by dropping the item and removing the
 * entity, or by pinning it in place. m_6123_ hands the item to a player, and the tag read and
 * write methods persist the stack, stuck state and spin.
 */
package com.talnetro.sa_combat.entity.projectile;

import com.talnetro.sa_combat.registry.ModEntities;
import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class TacticalTomahawkEntity extends Projectile {
    /**
     * Synced copy of the thrown item; setItem always stores a single-count stack here.
     */
    private static final EntityDataAccessor<ItemStack> DATA_STACK = SynchedEntityData.m_135353_(TacticalTomahawkEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Boolean> DATA_STUCK = SynchedEntityData.m_135353_(TacticalTomahawkEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Stored as the Direction's m_122411_ integer and turned back with Direction.m_122376_.
     */
    private static final EntityDataAccessor<Integer> DATA_STUCK_FACE = SynchedEntityData.m_135353_(TacticalTomahawkEntity.class, EntityDataSerializers.f_135028_);

    private static final double GRAVITY = 0.045D;
    /**
     * Motion keeps 99% per tick in the normal case; tick swaps in 0.82 when m_20069_ reports true.
     */
    private static final double DRAG = 0.99D;
    private static final float BASE_DAMAGE = 8.0f;

    /**
     * Previous tick's spin, kept next to spin so the two values can be blended between ticks.
     */
    public float spinOld;
    private float spin;

    public TacticalTomahawkEntity(EntityType<? extends TacticalTomahawkEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Starts the throw at the owner's x and z and at the owner's m_20188_ height minus 0.18.
     */
    public TacticalTomahawkEntity(Level level, LivingEntity owner, ItemStack thrownStack) {
        this(ModEntities.TACTICAL_TOMAHAWK.get(), level);
        m_5602_(owner);
        setItem(thrownStack);
        m_6034_(owner.m_20185_(), owner.m_20188_() - 0.18D, owner.m_20189_());
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_STACK, new ItemStack(ModItems.TACTICAL_TOMAHAWK.get()));
        f_19804_.m_135372_(DATA_STUCK, Boolean.FALSE);
        f_19804_.m_135372_(DATA_STUCK_FACE, Direction.NORTH.m_122411_());
    }

    public ItemStack getItemStack() {
        ItemStack stack = f_19804_.m_135370_(DATA_STACK);
        // Falls back to a fresh tomahawk so callers never receive an empty stack.
        return stack.m_41619_() ? new ItemStack(ModItems.TACTICAL_TOMAHAWK.get()) : stack;
    }

    public void setItem(ItemStack stack) {
        // A null or empty stack becomes a default tomahawk; anything else is copied so the
        // caller's stack is not shared, and the count is then forced to 1.
        ItemStack copy = stack == null || stack.m_41619_()
                ? new ItemStack(ModItems.TACTICAL_TOMAHAWK.get())
                : stack.m_41777_();
        copy.m_41764_(1);
        f_19804_.m_135381_(DATA_STACK, copy);
    }

    public boolean isStuck() {
        return f_19804_.m_135370_(DATA_STUCK);
    }

    private void setStuck(boolean stuck) {
        f_19804_.m_135381_(DATA_STUCK, stuck);
        // The same flag goes to m_20242_, so sticking and unsticking switch that state together.
        m_20242_(stuck);
    }

    public Direction getStuckFace() {
        return Direction.m_122376_(f_19804_.m_135370_(DATA_STUCK_FACE));
    }

    private void setStuckFace(Direction face) {
        f_19804_.m_135381_(DATA_STUCK_FACE, face == null ? Direction.NORTH.m_122411_() : face.m_122411_());
    }

    public float getSpin() {
        return spin;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        spinOld = spin;

        // The block it is stuck in was broken or moved: fall again
        if (isStuck() && m_9236_().m_46859_(m_20183_().m_121945_(getStuckFace().m_122424_()))) {
            setStuck(false);
        }
        // While stuck, motion is zeroed and m_20242_(true) is reapplied every tick, so nothing
        // drifts it out of place.
        if (isStuck()) {
            m_20256_(Vec3.f_82478_);
            m_20242_(true);
            return;
        }

        HitResult hitResult = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hitResult.m_6662_() != HitResult.Type.MISS) {
            m_6532_(hitResult);
        }

        // A hit may have removed the entity or stuck it into a block; moving it after that would
        // shift it off its resting point.
        if (m_213877_() || isStuck()) {
            return;
        }

        Vec3 motion = m_20184_();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        updateRotationFromMotion(motion);
        // Spin speed grows with speed and is capped at 52: a speed of 0.5 adds 14 + 19 = 33, and
        // any speed from 1.0 upward adds 52.
        spin += (float) Math.min(52.0D, 14.0D + motion.m_82553_() * 38.0D);

        double drag = m_20069_() ? 0.82D : DRAG;
        Vec3 nextMotion = motion.m_82490_(drag);
        // Gravity is subtracted after drag, so it is not itself reduced by the drag factor.
        if (!m_20068_()) {
            nextMotion = nextMotion.m_82520_(0.0D, -GRAVITY, 0.0D);
        }
        m_20256_(nextMotion);

        // Drop the item and despawn after a minute of flight
        if (!m_9236_().m_5776_() && f_19797_ > 1200) {
            spawnRecoveryItem();
            m_146870_();
        }
    }

    private void updateRotationFromMotion(Vec3 motion) {
        double horizontal = motion.m_165924_();
        // Near-zero motion would make the angles meaningless, so the previous rotation is kept.
        if (horizontal < 1.0E-4D && Math.abs(motion.f_82480_) < 1.0E-4D) {
            return;
        }

        // The multiplier converts the angle result from radians to degrees.
        m_146922_((float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * 57.2957763671875D));
        m_146926_((float) (Mth.m_14136_(motion.f_82480_, horizontal) * 57.2957763671875D));
        // Setting the previous rotation to the new one stops the rotation from being blended from
        // a stale angle.
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        if (m_9236_().m_5776_()) {
            return;
        }

        Entity target = result.m_82443_();
        Entity owner = m_19749_();
        // The thrower cannot be hit by their own tomahawk.
        if (target == owner) {
            return;
        }

        float damage = BASE_DAMAGE;
        // The damage source names the living owner when there is one; otherwise the tomahawk
        // stands in as the attacker.
        if (owner instanceof LivingEntity livingOwner) {
            target.m_6469_(m_269291_().m_269390_(this, livingOwner), damage);
        } else {
            target.m_6469_(m_269291_().m_269390_(this, this), damage);
        }
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12316_, SoundSource.PLAYERS, 0.75F, 0.85F + f_19796_.m_188501_() * 0.18F);
        // Any entity hit ends the throw: the item drops at the impact point and the projectile is
        // removed.
        spawnRecoveryItem();
        m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        if (isStuck()) {
            return;
        }

        Vec3 impact = result.m_82450_();
        Vec3 motion = m_20184_();
        // Pull back slightly from the impact point so the blade sits just outside the block
        Vec3 backoff = motion.m_82556_() > 1.0E-4D ? motion.m_82541_().m_82490_(0.08D) : Vec3.f_82478_;
        m_6034_(impact.f_82479_ - backoff.f_82479_, impact.f_82480_ - backoff.f_82480_, impact.f_82481_ - backoff.f_82481_);
        m_20256_(Vec3.f_82478_);
        // The face is recorded before the stuck flag so the next tick's check already uses the
        // right side.
        setStuckFace(result.m_82434_());
        setStuck(true);
        f_19812_ = true;

        if (!m_9236_().m_5776_()) {
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12634_, SoundSource.PLAYERS, 0.85F, 0.72F + f_19796_.m_188501_() * 0.16F);
        }
    }

    @Override
    public void m_6123_(Player player) {
        if (m_9236_().m_5776_() || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // A tomahawk still in flight can't be collected during its first 8 counts of f_19797_.
        if (!isStuck() && f_19797_ < 8) {
            return;
        }

        ItemStack stack = getItemStack().m_41777_();
        if (stack.m_41619_()) {
            m_146870_();
            return;
        }

        boolean added = serverPlayer.m_150109_().m_36054_(stack);
        // When m_36054_ returns false, the stack is passed to m_36176_ so the item is not lost.
        if (!added) {
            serverPlayer.m_36176_(stack, false);
        }
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12019_, SoundSource.PLAYERS, 0.65F, 1.0F + f_19796_.m_188501_() * 0.25F);
        m_146870_();
    }

    private void spawnRecoveryItem() {
        if (m_9236_().m_5776_()) {
            return;
        }

        ItemStack stack = getItemStack().m_41777_();
        if (!stack.m_41619_()) {
            m_5552_(stack, 0.1F);
        }
    }

    /**
     * Builds a direction from pitch and yaw; roll only changes the vertical part. With xRot 0,
     * yRot 0 and roll 0 the direction is (0, 0, 1).
     */
    public void shootFromRotation(LivingEntity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        float x = -Mth.m_14031_(yRot * 0.017453292F) * Mth.m_14089_(xRot * 0.017453292F);
        float y = -Mth.m_14031_((xRot + roll) * 0.017453292F);
        float z = Mth.m_14089_(yRot * 0.017453292F) * Mth.m_14089_(xRot * 0.017453292F);
        m_6686_(x, y, z, velocity, inaccuracy);
        Vec3 shooterMotion = shooter.m_20184_();
        // The shooter's vertical motion is added only when m_20096_ is false; horizontal motion is
        // always added.
        m_20256_(m_20184_().m_82520_(shooterMotion.f_82479_, shooter.m_20096_() ? 0.0D : shooterMotion.f_82480_, shooterMotion.f_82481_));
    }

    @Override
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        // The direction is normalised, then given a random offset on each axis scaled by 0.0075
        // times inaccuracy, then scaled to velocity; an inaccuracy of 0 leaves the direction
        // unchanged.
        Vec3 direction = new Vec3(x, y, z).m_82541_()
                .m_82520_(f_19796_.m_188583_() * 0.0075D * inaccuracy,
                        f_19796_.m_188583_() * 0.0075D * inaccuracy,
                        f_19796_.m_188583_() * 0.0075D * inaccuracy)
                .m_82490_(velocity);
        m_20256_(direction);
        updateRotationFromMotion(direction);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        ItemStack stack = getItemStack();
        if (!stack.m_41619_()) {
            tag.m_128365_("TomahawkStack", stack.m_41739_(new CompoundTag()));
        }
        tag.m_128379_("Stuck", isStuck());
        tag.m_128405_("StuckFace", getStuckFace().m_122411_());
        tag.m_128350_("Spin", spin);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Tag type 10 is a compound, so a missing or malformed entry leaves the current stack in
        // place.
        if (tag.m_128425_("TomahawkStack", 10)) {
            setItem(ItemStack.m_41712_(tag.m_128469_("TomahawkStack")));
        }
        if (tag.m_128441_("StuckFace")) {
            setStuckFace(Direction.m_122376_(tag.m_128451_("StuckFace")));
        }
        setStuck(tag.m_128471_("Stuck"));
        spin = tag.m_128457_("Spin");
        // Matching spinOld to spin avoids a jump in the blended spin on the first tick after
        // loading.
        spinOld = spin;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
