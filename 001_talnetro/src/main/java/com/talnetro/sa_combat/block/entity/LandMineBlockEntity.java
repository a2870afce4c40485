/*
 * Tracks the one living entity that armed the mine and, on server ticks while the block's ARMED
 * property is true, calls LandMineBlock.explode once that entity steps off. After a short grace
 * period a detonation happens when the target drifts horizontally from its armed position or stops
 * overlapping the mine's area. A target that can no longer be found, or that m_6084_ rejects,
 * makes disarm clear the state and set ARMED to false. The target, its position and the tick count
 * are saved and loaded through NBT.
 */
package com.talnetro.sa_combat.block.entity;

import com.talnetro.sa_combat.block.LandMineBlock;
import com.talnetro.sa_combat.registry.ModBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class LandMineBlockEntity extends BlockEntity {
    /**
     * Squared horizontal distance, so any drift of more than 0.03 blocks counts as movement.
     */
    private static final double MOVE_THRESHOLD_SQ = 0.0009;
    /**
     * Ticks after arming during which the mine never detonates.
     */
    private static final int ARM_GRACE_TICKS = 4;

    private UUID targetUuid;
    private double armedX;
    private double armedY;
    private double armedZ;
    private int armedTicks;

    public LandMineBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType<?>) ModBlockEntities.LAND_MINE_BE.get(), pos, state);
    }

    /**
     * Resets armedTicks, so each new arm restarts the grace period.
     */
    public void arm(LivingEntity entity) {
        this.targetUuid = entity.m_20148_();
        this.armedX = entity.m_20185_();
        this.armedY = entity.m_20186_();
        this.armedZ = entity.m_20189_();
        this.armedTicks = 0;
        this.m_6596_();
    }

    public static void tick(Level level, BlockPos pos, BlockState state, LandMineBlockEntity mine) {
        // Requires both that the state has an ARMED property and that it is true; f_46443_ being
        // true also stops the tick.
        if (level.f_46443_ || !state.m_61138_(LandMineBlock.ARMED) || !state.m_61143_(LandMineBlock.ARMED)) {
            return;
        }
        // Counts up even with no target, so a target-less mine just idles here.
        mine.armedTicks++;
        if (mine.targetUuid == null) {
            return;
        }
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        Entity entity = serverLevel.m_8791_(mine.targetUuid);
        // This check runs before the grace check, so a missing or dead target disarms even during
        // the first four ticks.
        if (!(entity instanceof LivingEntity living) || !living.m_6084_()) {
            mine.disarm(level, pos, state);
            return;
        }

        // With the counter reset to 0 at arming, ticks 1 to 4 return here, and tick 5 is the first
        // that can detonate.
        if (mine.armedTicks <= ARM_GRACE_TICKS) {
            return;
        }

        // Height is ignored: an offset of dx 0.02 and dz 0.02 gives 0.0008 and does not count as
        // movement, while dx 0.03 and dz 0.01 gives 0.0010 and does.
        double dx = living.m_20185_() - mine.armedX;
        double dz = living.m_20189_() - mine.armedZ;
        boolean moved = (dx * dx + dz * dz) > MOVE_THRESHOLD_SQ;

        // Covers the block except for a 0.08 border on each side, and only up to 0.45 high.
        AABB mineBox = new AABB(
                pos.m_123341_() + 0.08, pos.m_123342_(), pos.m_123343_() + 0.08,
                pos.m_123341_() + 0.92, pos.m_123342_() + 0.45, pos.m_123343_() + 0.92
        );
        // Inflate the target's box slightly before testing overlap with the mine.
        boolean noLongerTouching = !living.m_20191_().m_82400_(0.02).m_82314_(
                mineBox.f_82288_, mineBox.f_82289_, mineBox.f_82290_,
                mineBox.f_82291_, mineBox.f_82292_, mineBox.f_82293_
        );

        if (moved || noLongerTouching) {
            LandMineBlock.explode(level, pos);
        }
    }

    private void disarm(Level level, BlockPos pos, BlockState state) {
        this.targetUuid = null;
        this.armedTicks = 0;
        this.m_6596_();
        // The state is only rewritten when ARMED is still true, which avoids a needless block
        // update.
        if (state.m_61138_(LandMineBlock.ARMED) && state.m_61143_(LandMineBlock.ARMED)) {
            level.m_7731_(pos, state.m_61124_(LandMineBlock.ARMED, false), 3);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (targetUuid != null) {
            // The target is written only when one is set; on load, a missing key restores null.
            tag.m_128362_("Target", targetUuid);
        }
        tag.m_128347_("ArmedX", armedX);
        tag.m_128347_("ArmedY", armedY);
        tag.m_128347_("ArmedZ", armedZ);
        tag.m_128405_("ArmedTicks", armedTicks);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.targetUuid = tag.m_128403_("Target") ? tag.m_128342_("Target") : null;
        this.armedX = tag.m_128459_("ArmedX");
        this.armedY = tag.m_128459_("ArmedY");
        this.armedZ = tag.m_128459_("ArmedZ");
        this.armedTicks = tag.m_128451_("ArmedTicks");
    }
}
