/*
 * Adds one random herb to loot generated for hostile mobs. The modifier first checks a config
 * switch, then checks that the loot context's entity is an `Enemy`, then makes two random draws.
 * The first draw decides whether anything drops at all, and the second picks which herb. The
 * existing loot is always kept, and at most one stack is added.
 */
package com.talnetro.sa_survival.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.talnetro.sa_survival.config.SASurvivalCommonConfig;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

public class HostileHerbLootModifier extends LootModifier
{
    /**
     * The codec reads and writes only the base loot conditions, because the modifier has no fields
     * of its own. Drop chance and enablement come from config at apply time instead.
     */
    public static final Codec<HostileHerbLootModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, HostileHerbLootModifier::new));

    public HostileHerbLootModifier(LootItemCondition[] conditions)
    {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context)
    {
        if (!SASurvivalCommonConfig.ENABLE_HOSTILE_HERB_DROPS.get())
        {
            return generatedLoot;
        }

        // If the context has no such entity, the value is null and the instanceof test below
        // fails, so the loot comes back unchanged.
        Entity entity = context.m_78953_(LootContextParams.f_81455_);
        if (!(entity instanceof Enemy))
        {
            return generatedLoot;
        }

        double dropChance = SASurvivalCommonConfig.HOSTILE_HERB_DROP_CHANCE.get();
        // The drop is skipped when the draw is above the configured chance. With a chance of 0.25,
        // only draws at or below 0.25 go on to add a herb.
        if (context.m_230907_().m_188500_() > dropChance)
        {
            return generatedLoot;
        }

        // The thresholds split a roll in [0,1) into bands of 55% green, 25% blue, 15% yellow and
        // 5% red. For example, a roll of 0.90 fails the 0.55 and 0.80 tests, passes 0.95, and so
        // gives yellow.
        float roll = context.m_230907_().m_188501_();
        if (roll < 0.55F)
        {
            generatedLoot.add(new ItemStack(SASurvivalItems.GREEN_HERB.get()));
        }
        else if (roll < 0.80F)
        {
            generatedLoot.add(new ItemStack(SASurvivalItems.BLUE_HERB.get()));
        }
        else if (roll < 0.95F)
        {
            generatedLoot.add(new ItemStack(SASurvivalItems.YELLOW_HERB.get()));
        }
        else
        {
            generatedLoot.add(new ItemStack(SASurvivalItems.RED_HERB.get()));
        }

        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec()
    {
        return CODEC;
    }
}
