// Stand-in for Better Combat's API (net.bettercombat.api.AttackHand), for tests only: the attack being swung.
package net.bettercombat.api;

public record AttackHand(WeaponAttributes.Attack attack) {
}
