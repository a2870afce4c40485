/*
 * Three ability proc modes; several weapon definitions set RANDOM_ONE.
 */
package com.talnetro.sa_combat.combat.weapon;

public enum WeaponProcMode {
    ALL,
    RANDOM_ONE,
    FIRST_SUCCESS
}
