package com.talnetro.sa_combat;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

// A plain hostile mob for the tests to hit, shoot and blow up (the game's own mobs are not in the stand-in).
public class TestMob extends PathfinderMob implements Enemy {
    /**
     * One shared type, built without registering it, that all tests use for their mobs.
     */
    public static final EntityType<TestMob> TYPE = EntityType.Builder.m_20704_(TestMob::new, MobCategory.CREATURE)
            .m_20699_(0.6F, 1.95F).m_20712_("test_mob");

    /**
     * Matches the factory signature that TestMob::new gives the builder above.
     */
    public TestMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
