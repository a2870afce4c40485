/*
 * Builds chat components that show ability, socket and upgrade icons as glyphs in the mod's two
 * custom fonts. Each ability type maps to a fixed glyph constant. Upgrade icons use the icon font
 * only when their text starts in the Private Use Area, so ordinary characters keep the default
 * font.
 */
package com.talnetro.sa_combat.combat.system;

import com.talnetro.sa_combat.combat.upgrade.WeaponUpgrade;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public final class SACombatTextIcons {

    /**
     * Font ids; a glyph shows as its icon only when its component is styled with one of these
     * fonts.
     */
    public static final ResourceLocation FONT = new ResourceLocation("sa_combat", "default");
    public static final ResourceLocation TOOLTIP_FONT = new ResourceLocation("sa_combat", "tooltip_icons");

    public static final String BLEEDING = "\uE011";
    public static final String ELECTRIC = "\uE012";
    public static final String IMPACT = "\uE013";
    public static final String CONCUSSION = "\uE014";

    public static final String EMPTY_SOCKET = "\uE021";

    private SACombatTextIcons() {
    }

    /**
     * A null glyph yields an empty string styled with FONT rather than throwing.
     */
    public static MutableComponent icon(String glyph) {
        return Component.m_237113_(glyph == null ? "" : glyph)
                .m_130938_(style -> style.m_131150_(FONT));
    }

    public static MutableComponent tooltipIcon(String glyph) {
        return Component.m_237113_(glyph == null ? "" : glyph)
                .m_130938_(style -> style.m_131150_(TOOLTIP_FONT));
    }

    public static MutableComponent socketIcon() {
        return tooltipIcon(EMPTY_SOCKET);
    }

    public static MutableComponent abilityIcon(AbilityType type) {
        return icon(abilityIconChar(type));
    }

    /**
     * Covers every AbilityType; a null type throws.
     */
    public static String abilityIconChar(AbilityType type) {
        return switch (type) {
            case BLEEDING -> BLEEDING;
            case ELECTRIC -> ELECTRIC;
            case IMPACT -> IMPACT;
            case CONCUSSION -> CONCUSSION;
        };
    }

    /**
     * Returns an empty component for a null upgrade or a null or empty icon; otherwise private-use
     * glyphs get FONT and any other text is left unstyled.
     */
    public static MutableComponent upgradeIcon(WeaponUpgrade upgrade) {
        if (upgrade == null || upgrade.icon() == null || upgrade.icon().isEmpty()) {
            return Component.m_237119_();
        }

        String glyph = upgrade.icon();
        return usesPrivateUseGlyph(glyph)
                ? icon(glyph)
                : Component.m_237113_(glyph);
    }

    private static boolean usesPrivateUseGlyph(String glyph) {
        if (glyph == null || glyph.isEmpty()) {
            return false;
        }

        int codePoint = glyph.codePointAt(0);
        return codePoint >= 0xE000 && codePoint <= 0xF8FF;
    }
}
