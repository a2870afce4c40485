/*
 * Makes a melee weapon that also mines as an axe or a pickaxe, chosen by its ToolProfile. Blocks
 * carrying that profile's tag get the speed value from the WeaponDefinition's tier, a harvest
 * check of tier level against three block tags, and wear of 1 via m_41622_ per mined block; other
 * blocks fall through to BaseMeleeWeapon. The profile also decides which Forge tool actions the
 * item reports, and four enchantment categories are accepted at the table.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.talnetro.sa_combat.util.ItemBreakEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

public class MeleeToolWeaponItem extends BaseMeleeWeapon {
    public enum ToolProfile {
        AXE,
        PICKAXE
    }

    private final ToolProfile toolProfile;

    public MeleeToolWeaponItem(WeaponDefinition definition, ToolProfile toolProfile) {
        super(definition);
        this.toolProfile = toolProfile;
    }

    public ToolProfile getToolProfile() {
        return toolProfile;
    }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        // Only blocks in the profile's tag use the tier value; with no definition they fall back
        // to the inherited speed like any other block.
        if (isEffectiveBlock(state)) {
            WeaponDefinition definition = this.getDefinition();
            return definition != null
                    ? definition.tier().m_6624_()
                    : super.m_8102_(stack, state);
        }
        return super.m_8102_(stack, state);
    }

    @Override
    public boolean m_8096_(BlockState state) {
        if (isEffectiveBlock(state)) {
            WeaponDefinition definition = this.getDefinition();
            // Without a definition a profile block is reported as not harvestable rather than
            // deferring to the inherited check.
            if (definition == null) {
                return false;
            }
            return tierCanHarvest(state, definition.tier().m_6604_());
        }
        return super.m_8096_(state);
    }

    @Override
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity entity) {
        if (isEffectiveBlock(state)) {
            // Wear is applied only when m_5776_ is false and the block's m_60800_ value is not
            // exactly 0; profile blocks return true either way.
            if (!level.m_5776_() && state.m_60800_(level, pos) != 0.0F) {
                stack.m_41622_(1, entity, ItemBreakEffects::play);
            }
            return true;
        }
        return super.m_6813_(stack, level, state, pos, entity);
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ToolAction toolAction) {
        // Both profiles return without consulting the inherited actions, so only the actions
        // listed for the profile are reported.
        if (toolProfile == ToolProfile.AXE) {
            return toolAction == ToolActions.AXE_DIG
                    || toolAction == ToolActions.AXE_STRIP
                    || toolAction == ToolActions.AXE_SCRAPE
                    || toolAction == ToolActions.AXE_WAX_OFF;
        }
        if (toolProfile == ToolProfile.PICKAXE) {
            return toolAction == ToolActions.PICKAXE_DIG;
        }
        return super.canPerformAction(stack, toolAction);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        // A null enchantment is rejected; the four listed categories are accepted and anything
        // else is left to the inherited rule.
        if (enchantment == null) {
            return false;
        }
        if (enchantment.f_44672_ == EnchantmentCategory.WEAPON
                || enchantment.f_44672_ == EnchantmentCategory.DIGGER
                || enchantment.f_44672_ == EnchantmentCategory.BREAKABLE
                || enchantment.f_44672_ == EnchantmentCategory.VANISHABLE) {
            return true;
        }
        return super.canApplyAtEnchantingTable(stack, enchantment);
    }

    private boolean isEffectiveBlock(BlockState state) {
        // The switch covers both enum values, so the item's profile alone decides which block tag
        // counts as effective.
        return switch (toolProfile) {
            case AXE -> state.m_204336_(BlockTags.f_144280_);
            case PICKAXE -> state.m_204336_(BlockTags.f_144282_);
        };
    }

    /**
     * The first matching tag wins, checked from the highest requirement down: tier level 2 fails a
     * block in the first tag but passes one in the second, and a block in none of the three is
     * always harvestable.
     */
    private static boolean tierCanHarvest(BlockState state, int tierLevel) {
        if (state.m_204336_(BlockTags.f_144284_)) return tierLevel >= 3;
        if (state.m_204336_(BlockTags.f_144285_)) return tierLevel >= 2;
        if (state.m_204336_(BlockTags.f_144286_)) return tierLevel >= 1;
        return true;
    }
}
