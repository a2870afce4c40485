// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.Explosion. Not the real class; only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

// Plain explosion: no rays or occlusion. Blocks within the radius break when weak enough; entities within twice
// the radius take damage and a push that fall off with distance.
public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final boolean breakBlocks;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean fire, boolean breakBlocks) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.breakBlocks = breakBlocks;
    }

    // explode: picks the blocks it reaches (also when it keeps blocks, as the game does), posts Forge's Detonate
    // event, hurts and pushes entities
    public void m_46061_() {
        int r = (int) Math.ceil(radius);
        BlockPos center = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-r, -r, -r), center.m_7918_(r, r, r))) {
            double dx = pos.m_123341_() + 0.5D - x;
            double dy = pos.m_123342_() + 0.5D - y;
            double dz = pos.m_123343_() + 0.5D - z;
            double left = radius - Math.sqrt(dx * dx + dy * dy + dz * dz);
            BlockState state = level.m_8055_(pos);
            if (!state.m_60795_() && (state.m_60734_().m_7325_() + 0.3F) * 0.3F < left) {
                toBlow.add(pos.m_7949_());
            }
        }
        double reach = radius * 2.0D;
        List<Entity> hit = level.m_6443_(Entity.class,
                new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1), e -> e != source);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, toBlow));
        Entity causing = source instanceof Projectile projectile ? projectile.m_19749_() : source;
        for (Entity entity : hit) {
            double dx = entity.m_20185_() - x;
            double dy = entity.m_20186_() - y;
            double dz = entity.m_20189_() - z;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (distance > reach || distance == 0.0D) {
                continue;
            }
            double impact = 1.0D - distance / reach;
            entity.m_6469_(level.m_269111_().m_269093_(source, causing), (float) ((impact * impact + impact) / 2.0D * 7.0D * reach + 1.0D));
            entity.m_20256_(entity.m_20184_().m_82520_(dx / distance * impact, dy / distance * impact, dz / distance * impact));
        }
    }

    // finalizeExplosion: breaks the picked blocks when it breaks blocks (no drops), then sets fire when asked
    public void m_46075_(boolean spawnParticles) {
        for (BlockPos pos : breakBlocks ? toBlow : List.<BlockPos>of()) {
            BlockState state = level.m_8055_(pos);
            if (!state.m_60795_()) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                state.m_60734_().m_7592_(level, pos, this);
            }
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                BlockState flame = BaseFireBlock.m_49245_(level, pos);
                if (level.f_46441_.m_188503_(3) == 0 && level.m_46859_(pos) && flame.m_60710_(level, pos)) {
                    level.m_46597_(pos, flame);
                }
            }
        }
    }
}
