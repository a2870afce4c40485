package com.talnetro.sa_combat.combat.attachment;

/**
 * Weapon family used to restrict which weapons an attachment fits.
 */
public enum WeaponFamily {
    /**
     * Datapacks match these names case-insensitively, so renaming one breaks existing files.
     */
    BLUNT,
    BLADE,
    POLEARM,
    TOOL,
    RANGED,
    UNIQUE
}
