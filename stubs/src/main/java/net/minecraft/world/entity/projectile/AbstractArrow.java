// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.projectile.AbstractArrow. Not the real class; only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    public boolean f_36703_;
    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0D;
    private boolean critArrow;
    private byte pierceLevel;
    private boolean noPhysics;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_());
        m_5602_(shooter);
        if (shooter instanceof Player) {
            f_36705_ = Pickup.ALLOWED;
        }
    }

    protected abstract ItemStack m_7941_();

    protected SoundEvent m_7239_() {
        return SoundEvents.f_11685_;
    }

    // Flags and pierce level are plain fields instead of synched data.
    @Override
    protected void m_8097_() {
    }

    public void m_36781_(double damage) {
        this.baseDamage = damage;
    }

    public double m_36789_() {
        return baseDamage;
    }

    public void m_36762_(boolean crit) {
        this.critArrow = crit;
    }

    public void m_36767_(byte pierceLevel) {
        this.pierceLevel = pierceLevel;
    }

    public boolean m_36797_() {
        return noPhysics;
    }

    public void m_36790_(boolean noPhysics) {
        this.noPhysics = noPhysics;
    }

    // Flight: hit what lies on this tick's path, move, then drag and gravity; stuck arrows despawn after a minute.
    @Override
    public void m_8119_() {
        super.m_8119_();
        // A stuck arrow stays stuck here even when its block is removed, while in Minecraft it
        // starts falling again.
        if (f_36703_) {
            if (!m_9236_().f_46443_ && ++life >= 1200) {
                m_146870_();
            }
            return;
        }
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            to = hit.m_82450_();
        }
        EntityHitResult entityHit = ProjectileUtil.m_37304_(m_9236_(), this, from, to,
                m_20191_().m_82369_(m_20184_()).m_82400_(1.0D), this::m_5603_);
        if (entityHit != null) {
            hit = entityHit;
        }
        if (!noPhysics && hit.m_6662_() != HitResult.Type.MISS) {
            m_6532_(hit);
            f_19812_ = true;
        }
        if (m_213877_()) {
            return;
        }
        Vec3 motion = m_20184_();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        if (motion.m_82556_() > 1.0E-7D) {
            m_146922_((float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * (180.0D / Math.PI)));
            m_146926_((float) (Mth.m_14136_(motion.f_82480_, motion.m_165924_()) * (180.0D / Math.PI)));
        }
        motion = motion.m_82490_(m_20069_() ? 0.6D : 0.99D);
        if (!m_20068_() && !noPhysics) {
            motion = motion.m_82520_(0.0D, -0.05D, 0.0D);
        }
        m_20256_(motion);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        int damage = (int) Math.ceil(Math.min(m_20184_().m_82553_() * baseDamage, Integer.MAX_VALUE));
        if (critArrow) {
            damage += f_19796_.m_188503_(damage / 2 + 2);
        }
        Entity owner = m_19749_();
        if (target.m_6469_(m_269291_().m_269418_(this, owner == null ? this : owner), damage)) {
            // With pierce above zero a hit never removes the arrow here; Minecraft instead
            // remembers pierced entities and removes the arrow after pierce level plus one of
            // them.
            if (pierceLevel <= 0) {
                m_146870_();
            }
        } else {
            // Minecraft also removes a bounced arrow whose new speed is nearly zero, dropping its
            // item when pickup is allowed; this stub keeps it.
            m_20256_(m_20184_().m_82490_(-0.1D));
            m_146922_(m_146908_() + 180.0F);
            f_19859_ += 180.0F;
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        Vec3 stop = result.m_82450_().m_82546_(m_20182_());
        m_20256_(stop);
        Vec3 back = stop.m_82541_().m_82490_(0.05D);
        m_6034_(m_20185_() - back.f_82479_, m_20186_() - back.f_82480_, m_20189_() - back.f_82481_);
        m_5496_(m_7239_(), 1.0F, 1.2F / (f_19796_.m_188501_() * 0.2F + 0.9F));
        f_36703_ = true;
        critArrow = false;
        pierceLevel = 0;
    }

    // Picked up by touch once it stuck, as the pickup rule allows.
    @Override
    public void m_6123_(Player player) {
        // Minecraft also waits out the arrow's shake time after it sticks before allowing pickup;
        // here the next touch can take it.
        if (m_9236_().f_46443_ || !f_36703_ && !noPhysics) {
            return;
        }
        boolean taken = switch (f_36705_) {
            case ALLOWED -> player.m_150109_().m_36054_(m_7941_());
            case CREATIVE_ONLY -> player.m_150110_().f_35937_;
            case DISALLOWED -> false;
        };
        if (taken) {
            m_146870_();
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Unlike Minecraft, the time spent stuck is not saved, so a reloaded stuck arrow counts
        // its minute from zero.
        tag.m_128379_("inGround", f_36703_);
        tag.m_128405_("pickup", f_36705_.ordinal());
        tag.m_128347_("damage", baseDamage);
        tag.m_128379_("crit", critArrow);
        tag.m_128405_("PierceLevel", pierceLevel);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_36703_ = tag.m_128471_("inGround");
        f_36705_ = Pickup.values()[Math.max(0, Math.min(2, tag.m_128451_("pickup")))];
        if (tag.m_128441_("damage")) {
            baseDamage = tag.m_128459_("damage");
        }
        critArrow = tag.m_128471_("crit");
        pierceLevel = (byte) tag.m_128451_("PierceLevel");
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }
}
