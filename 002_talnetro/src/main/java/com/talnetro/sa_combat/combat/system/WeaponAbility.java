/*
 * Base for on-hit weapon abilities: it holds type, tier and proc chance, rolls the proc, plays the
 * subclass sound at the attacker, and writes a two-line tooltip. Subclasses supply only onProc and
 * getSound. tryProc calls onProc before playSound, and only when the roll succeeds.
 */
package com.talnetro.sa_combat.combat.system;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class WeaponAbility {

    /**
     * Spaces and text in the tooltip are set to this font so that only the ability icon uses the
     * custom icon font.
     */
    private static final ResourceLocation DEFAULT_FONT = new ResourceLocation("minecraft", "default");

    protected final AbilityType type;
    protected final int tier;
    /**
     * Compared against a roll in tryProc; the shown subclasses pass 0.25 or 0.35.
     */
    protected final float procChance;

    public WeaponAbility(AbilityType type, int tier, float procChance) {
        this.type = type;
        this.tier = tier;
        this.procChance = procChance;
    }

    // Call this on hit — returns true if proc triggered
    public boolean tryProc(LivingEntity target, LivingEntity attacker) {
        // The roll comes from the attacker's level random source; when it fails, no effect is
        // applied and no sound plays.
        if (attacker.m_9236_().f_46441_.m_188501_() <= procChance) {
            onProc(target, attacker);
            playSound(attacker);
            return true;
        }
        return false;
    }

    protected abstract void onProc(LivingEntity target, LivingEntity attacker);

    protected abstract SoundEvent getSound();

    /**
     * The sound is placed at the attacker's position, not the target's, at volume 0.7 and pitch
     * 1.0 in the PLAYERS category.
     */
    protected void playSound(LivingEntity attacker) {
        attacker.m_9236_().m_6263_(
                null,
                attacker.m_20185_(), attacker.m_20186_(), attacker.m_20189_(),
                getSound(),
                SoundSource.PLAYERS,
                0.7f,
                1.0f
        );
    }

    // ── Tooltip ───────────────────────────────────────────────────────────────

    public void addTooltip(List<Component> tooltip) {
        // First line: a space, the ability icon, another space, then the name and Roman tier in
        // white, such as "BLEEDING II" for tier 2.
        tooltip.add(
                Component.m_237113_(" ")
                        .m_130938_(s -> s.m_131150_(DEFAULT_FONT))
                        .m_7220_(SACombatTextIcons.abilityIcon(type))
                        .m_7220_(Component.m_237113_(" ")
                                .m_130938_(s -> s.m_131150_(DEFAULT_FONT)))
                        .m_7220_(Component.m_237113_(abilityDisplayName() + " " + getRomanTier())
                                .m_130938_(s -> s.m_131150_(DEFAULT_FONT).m_131140_(ChatFormatting.WHITE)))
        );
        // Second line, indented by three spaces, is the translated text under key
        // ability.sa_combat.<id>.desc in dark gray, with <id> taken from AbilityType.getId.
        tooltip.add(
                Component.m_237113_("   ")
                        .m_130938_(s -> s.m_131150_(DEFAULT_FONT))
                        .m_7220_(Component.m_237115_(
                                        "ability.sa_combat." + type.getId() + ".desc")
                                .m_130938_(s -> s.m_131150_(DEFAULT_FONT).m_131140_(ChatFormatting.DARK_GRAY)))
        );
    }

    private String abilityDisplayName() {
        return switch (type) {
            case BLEEDING -> "BLEEDING";
            case ELECTRIC -> "ELECTRIC";
            case IMPACT -> "IMPACT";
            case CONCUSSION -> "CONCUSSION";
        };
    }

    /**
     * Tiers outside 1 to 3 give an empty numeral; AbilityInstance.mergeByType can sum tiers past
     * 3, and such an ability then shows only its name followed by a space.
     */
    private String getRomanTier() {
        return switch (tier) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            default -> "";
        };
    }
}
