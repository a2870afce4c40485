/*
 * Server-side trigger for an armed land mine. arm records one living target and its position, and
 * the per-tick hook detonates the mine once that target moves sideways or steps off the plate. The
 * target, arming position and tick counter are saved, so an armed mine keeps its state across a
 * chunk reload.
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
import net.minecraft.world.level.block.state.BlockState;

public class LandMineBlockEntity extends BlockEntity {

    /**
     * 0.0009 is 0.03 squared, so horizontal drift beyond 0.03 blocks counts as moving; comparing
     * squares avoids a square root.
     */
    private static final double MOVE_THRESHOLD_SQ = 0.0009D;
    private static final int ARM_GRACE_TICKS = 4;

    private UUID targetUuid;
    private double armedX, armedY, armedZ;
    private int armedTicks;

    public LandMineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LAND_MINE_BE.get(), pos, state);
    }

    /**
     * Re-arming replaces the target and resets the counter, so a fresh grace window starts.
     */
    public void arm(LivingEntity target) {
        this.targetUuid = target.m_20148_();
        this.armedX = target.m_20185_();
        this.armedY = target.m_20186_();
        this.armedZ = target.m_20189_();
        this.armedTicks = 0;
        m_6596_();
    }

    public static void tick(Level level, BlockPos pos, BlockState state, LandMineBlockEntity mine) {
        if (level.f_46443_) {
            return;
        }
        if (!state.m_61138_(LandMineBlock.ARMED) || !state.m_61143_(LandMineBlock.ARMED)) {
            return;
        }
        // The counter advances before the target is looked up, so the grace window is measured
        // from arming even while the target is missing.
        mine.armedTicks++;
        if (mine.targetUuid == null) {
            return;
        }
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // A target that is not loaded, not living or dead makes the tick return, leaving the mine
        // armed and silent until the target can be found alive again.
        Entity entity = serverLevel.m_8791_(mine.targetUuid);
        if (!(entity instanceof LivingEntity living) || !living.m_6084_()) {
            return;
        }

        // 布设后的宽限期内不触发。
        if (mine.armedTicks <= ARM_GRACE_TICKS) {
            // Ticks 1 to 4 after arming return here; tick 5 is the first that can detonate.
            return;
        }

        double dx = living.m_20185_() - mine.armedX;
        double dz = living.m_20189_() - mine.armedZ;
        // Example: dx 0.02 and dz 0.025 give 0.0004 + 0.000625 = 0.001025, above 0.0009, so the
        // mine fires; vertical movement is not part of this sum.
        boolean movedEnough = dx * dx + dz * dz > MOVE_THRESHOLD_SQ;
        // The target's box, grown by 0.02, is tested against the plate region inset 0.08 from each
        // side and 0.45 tall; once they no longer overlap, the target counts as off the plate even
        // if the distance test did not trip.
        boolean leftMineBounds = !living.m_20191_()
                .m_82400_(0.02D)
                .m_82314_(pos.m_123341_() + 0.08D, pos.m_123342_(), pos.m_123343_() + 0.08D,
                        pos.m_123341_() + 0.92D, pos.m_123342_() + 0.45D, pos.m_123343_() + 0.92D);

        if (movedEnough || leftMineBounds) {
            LandMineBlock.explode(level, pos);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (targetUuid != null) {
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
        // A missing UUID reads back as null, so the tick returns early; missing coordinates and
        // the counter read back as 0.
        targetUuid = tag.m_128403_("Target") ? tag.m_128342_("Target") : null;
        armedX = tag.m_128459_("ArmedX");
        armedY = tag.m_128459_("ArmedY");
        armedZ = tag.m_128459_("ArmedZ");
        armedTicks = tag.m_128451_("ArmedTicks");
    }
}
