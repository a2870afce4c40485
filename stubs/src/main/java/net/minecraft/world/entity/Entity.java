// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.Entity. Not the real class; only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID();
    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    public float f_19859_;
    public float f_19860_;
    public float f_19867_;
    public float f_19787_;
    public float f_19789_;
    public boolean f_19812_;
    public boolean f_19862_;
    public boolean f_19863_;
    public boolean f_19864_;
    public int f_19802_;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private boolean onGround;
    private boolean noGravity;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean invisible;
    private int remainingFireTicks;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_6034_(0.0D, 0.0D, 0.0D);
        m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    // One process holds both sides, so the Forge spawn packet stands in for the vanilla add-entity packet.
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return f_19820_;
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    // ---- ticking ----

    public void m_8119_() {
        // Burning here ignores water, rain and fire immunity, which in the game put the fire out
        // or burn it down faster; on the server, 1 damage lands whenever the remaining count is a
        // multiple of 20, so 60 ticks give hits at 60, 40 and 20.
        f_19797_++;
        f_19790_ = x;
        f_19791_ = y;
        f_19792_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19867_ = f_19787_;
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0 && !level.f_46443_) {
                m_6469_(m_269291_().m_269387_(), 1.0F);
            }
            remainingFireTicks--;
        }
        if (f_19802_ > 0) {
            f_19802_--;
        }
    }

    // ---- position, rotation, motion ----

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public double m_20227_(double heightScale) {
        return y + m_20206_() * heightScale;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float halfWidth = m_20205_() / 2.0F;
        this.bb = new AABB(x - halfWidth, y, z - halfWidth, x + halfWidth, y + m_20206_(), z + halfWidth);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        f_19790_ = x;
        f_19791_ = y;
        f_19792_ = z;
        m_19915_(yRot, xRot);
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        m_6034_(x, y, z);
        m_19915_(yRot, xRot);
    }

    public void m_6001_(double x, double y, double z) {
        m_20334_(x, y, z);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    protected void m_19915_(float yRot, float xRot) {
        this.yRot = yRot % 360.0F;
        this.xRot = xRot % 360.0F;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
        f_19812_ = true;
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public Vec3 m_20252_(float partialTick) {
        float pitch = Mth.m_14179_(partialTick, f_19860_, xRot) * ((float) Math.PI / 180.0F);
        float yaw = -Mth.m_14179_(partialTick, f_19859_, yRot) * ((float) Math.PI / 180.0F);
        float cosPitch = Mth.m_14089_(pitch);
        return new Vec3(Mth.m_14031_(yaw) * cosPitch, -Mth.m_14031_(pitch), Mth.m_14089_(yaw) * cosPitch);
    }

    // ---- size and eyes ----

    public float m_20205_() {
        return type == null ? 0.6F : type.m_20678_();
    }

    public float m_20206_() {
        return type == null ? 1.8F : type.m_20679_();
    }

    public AABB m_20191_() {
        return bb;
    }

    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    public double m_20188_() {
        return y + m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    public Vec3 m_20299_(float partialTick) {
        return new Vec3(Mth.m_14139_(partialTick, f_19790_, x), Mth.m_14139_(partialTick, f_19791_, y) + m_20192_(),
                Mth.m_14139_(partialTick, f_19792_, z));
    }

    public HitResult m_19907_(double distance, float partialTick, boolean hitFluids) {
        Vec3 eye = m_20299_(partialTick);
        Vec3 end = eye.m_82549_(m_20252_(partialTick).m_82490_(distance));
        // Fluids are not traced in the stand-in level.
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    // ---- movement: each axis in turn, stopped by colliding blocks ----

    public void m_6478_(MoverType type, Vec3 motion) {
        // An axis whose step would hit a block is not moved at all, where the game moves up to
        // contact and also steps up low edges; with the floor 0.3 below, a fall of 0.5 leaves the
        // entity 0.3 up, yet it is flagged as stopped vertically and, having moved down, as on the
        // ground.
        double dy = moveAxis(0.0D, motion.f_82480_, 0.0D) ? motion.f_82480_ : 0.0D;
        double dx = moveAxis(motion.f_82479_, 0.0D, 0.0D) ? motion.f_82479_ : 0.0D;
        double dz = moveAxis(0.0D, 0.0D, motion.f_82481_) ? motion.f_82481_ : 0.0D;
        f_19862_ = dx != motion.f_82479_ || dz != motion.f_82481_;
        f_19863_ = dy != motion.f_82480_;
        // a wall stops the motion along its axis
        if (f_19862_) {
            Vec3 delta = m_20184_();
            m_20334_(dx != motion.f_82479_ ? 0.0D : delta.f_82479_, delta.f_82480_, dz != motion.f_82481_ ? 0.0D : delta.f_82481_);
        }
        onGround = f_19863_ && motion.f_82480_ < 0.0D;
        if (onGround) {
            f_19789_ = 0.0F;
            BlockPos below = new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y - 0.2D), Mth.m_14107_(z));
            BlockState state = level.m_8055_(below);
            state.m_60734_().m_141947_(level, below, state, this);
        } else if (dy < 0.0D) {
            f_19789_ -= (float) dy;
        }
        f_19787_ += (float) Math.sqrt(dx * dx + dz * dz) * 0.6F;
    }

    private boolean moveAxis(double dx, double dy, double dz) {
        if (dx == 0.0D && dy == 0.0D && dz == 0.0D) {
            return true;
        }
        if (!level.m_45772_(bb.m_82383_(new Vec3(dx, dy, dz)))) {
            return false;
        }
        m_6034_(x + dx, y + dy, z + dz);
        return true;
    }

    public boolean m_20096_() {
        return onGround;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    // Any fluid at the feet counts as water.
    public boolean m_20069_() {
        return !level.m_6425_(m_20183_()).m_76178_();
    }

    public boolean m_20072_() {
        return m_20069_();
    }

    public boolean m_5842_() {
        return m_20069_();
    }

    // ---- flags ----

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    // Host side: what the sneak key sets.
    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean m_5833_() {
        return false;
    }

    public void m_20254_(int seconds) {
        // The longer of the current and new burn wins, 3 seconds giving 60 ticks; fire protection
        // does not shorten it here as it does for living entities in the game.
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    // No scoreboard teams in the stand-in, so nobody is allied.
    public boolean m_7307_(Entity other) {
        return false;
    }

    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Plays even when the entity is silent, which the game checks first.
        level.m_6263_(null, x, y, z, sound, m_5720_(), volume, pitch);
    }

    // ---- damage, interaction, removal ----

    public boolean m_6673_(DamageSource source) {
        // Only removal makes an entity invulnerable here; the game also counts the invulnerable
        // flag, fire immunity against fire damage and fall immunity by type.
        return m_213877_();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6673_(source)) {
            f_19864_ = true;
        }
        return false;
    }

    public boolean m_6097_() {
        return true;
    }

    // isPickable: plain entities can't be picked (targeted or hit by projectiles).
    public boolean m_6087_() {
        return false;
    }

    public void m_6123_(Player player) {
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level.f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        item.m_32060_();
        level.m_7967_(item);
        return item;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void m_142687_(RemovalReason reason) {
        // The first reason sticks and later calls are ignored; unlike the game, nothing else
        // happens, so passengers are not dismounted and the level is not told of the removal.
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    // ---- saving ----

    // Position and motion are kept as plain doubles instead of the real list tags.
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128362_("UUID", f_19820_);
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"),
                tag.m_128457_("YRot"), tag.m_128457_("XRot"));
        if (tag.m_128403_("UUID")) {
            f_19820_ = tag.m_128342_("UUID");
        }
        m_7378_(tag);
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
