/*
 * Names the two kinds of upgrade, which are kept in separate stored lists.
 */
package com.talnetro.sa_combat.combat.upgrade;

public enum WeaponUpgradeCategory {
    ATTRIBUTE,
    ABILITY
}
