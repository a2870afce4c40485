// Stand-in for Better Combat's API (net.bettercombat.api.AttackHand): the attack being swung.
package net.bettercombat.api;

/**
 * Better Combat's record carries more components than this attack alone.
 */
public record AttackHand(WeaponAttributes.Attack attack) {
}
