/*
 * Makes a throwable item that charges while use is held and throws when released. m_7203_ starts
 * the use, and m_5551_ turns the ticks held into a throw strength. When level.m_5776_() is false,
 * it then spawns a MolotovEntity with a fuse of 100, records the stat and plays two throw sounds.
 */
package com.talnetro.sa_combat.item;

import com.talnetro.sa_combat.entity.projectile.MolotovEntity;
import com.talnetro.sa_combat.registry.ModSounds;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class MolotovItem extends Item {
    /**
     * Strength is multiplied by this, so launch speed runs from 0.51 at minimum strength to 1.02
     * at full charge.
     */
    private static final float THROW_POWER = 1.02F;
    /**
     * Any release past the cut-off is raised to at least this strength, so short holds still throw
     * a usable distance.
     */
    private static final float MIN_THROW_STRENGTH = 0.50F;
    private static final float THROW_INACCURACY = 1.0F;

    public MolotovItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // Long use limit so the hold ends by release; m_5551_ subtracts the ticks left from this
        // value to get the ticks held.
        return 72000;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Starts using the item with this hand and returns m_19096_ with the unchanged stack;
        // nothing is thrown until release.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) {
            return;
        }

        int useDuration = m_8105_(stack) - timeLeft;
        float power = getPowerForTime(useDuration);
        // Releases too short to reach 0.05 throw nothing and keep the item: 1 tick held gives
        // about 0.034, while 2 ticks give 0.07, which is then raised to 0.5.
        if (power < 0.05F) {
            return;
        }
        power = Math.max(power, MIN_THROW_STRENGTH);

        if (!level.m_5776_()) {
            MolotovEntity molotov = new MolotovEntity(level, player);
            molotov.setFuse(100);
            // The spawn point sits 0.18 below the player's m_20188_() height.
            molotov.m_6034_(player.m_20185_(), player.m_20188_() - 0.18D, player.m_20189_());
            molotov.shootFromRotation(player, player.m_146909_(), player.m_146908_(), 0.0F, power * THROW_POWER, THROW_INACCURACY);
            level.m_7967_(molotov);

            // The stack is reduced only when the player's m_150110_().f_35937_ flag is false.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }

            player.m_36246_(Stats.f_12982_.m_12902_(this));

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12437_, SoundSource.PLAYERS, 0.72F, Mth.m_216283_(level.f_46441_, 0.82F, 0.98F));
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.GRENADE_THROW.get(), SoundSource.PLAYERS, 0.40F, Mth.m_216283_(level.f_46441_, 0.86F, 1.04F));
        }
    }

    /**
     * Bow-style curve over seconds held: f = t/20, then (f*f + 2f)/3, capped at 1. Example: 10
     * ticks give f = 0.5 and (0.25 + 1)/3 ≈ 0.417; 20 ticks or more give 1.
     */
    private static float getPowerForTime(int useDuration) {
        float f = useDuration / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }
}
