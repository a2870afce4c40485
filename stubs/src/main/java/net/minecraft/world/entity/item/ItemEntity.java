// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.item.ItemEntity. Not the real class; only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends net.minecraft.world.entity.Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_146922_(f_19796_.m_188501_() * 360.0F);
        m_20334_(f_19796_.m_188500_() * 0.2D - 0.1D, 0.2D, f_19796_.m_188500_() * 0.2D - 0.1D);
        this.item = stack;
    }

    public ItemStack m_32055_() {
        return item;
    }

    public void m_32060_() {
        pickupDelay = 10;
    }

    public void m_32010_(int delay) {
        pickupDelay = delay;
    }

    // The stack lives in a plain field instead of synched data.
    @Override
    protected void m_8097_() {
    }

    // Falls with drag, counts down its pickup delay and despawns after five minutes.
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Unlike Minecraft, where a delay of 32767 never counts down, every positive delay counts
        // down here.
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        Vec3 motion = m_20184_();
        if (!m_20068_()) {
            motion = motion.m_82520_(0.0D, -0.04D, 0.0D);
        }
        m_6478_(MoverType.SELF, motion);
        double friction = m_20096_() ? 0.6D * 0.98D : 0.98D;
        m_20334_(motion.f_82479_ * friction, m_20096_() ? 0.0D : motion.f_82480_ * 0.98D, motion.f_82481_ * friction);
        if (!m_9236_().f_46443_ && (++age >= 6000 || item.m_41619_())) {
            m_146870_();
        }
    }

    @Override
    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || pickupDelay > 0) {
            return;
        }
        // Minecraft also posts Forge's pickup event and honours the stack's owner before adding;
        // this stub adds to the inventory with no such checks.
        player.m_150109_().m_36054_(item);
        if (item.m_41619_()) {
            m_146870_();
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("PickupDelay", pickupDelay);
        tag.m_128405_("Age", age);
        if (!item.m_41619_()) {
            tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        pickupDelay = tag.m_128451_("PickupDelay");
        age = tag.m_128451_("Age");
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
        if (item.m_41619_()) {
            m_146870_();
        }
    }
}
