// Stand-in for Better Combat's API (net.bettercombat.api.EntityPlayer_BetterCombat): what
// BetterCombatImpactSoundCompat looks up by reflection. Better Combat makes the game's player implement it.
package net.bettercombat.api;

public interface EntityPlayer_BetterCombat {
    AttackHand getCurrentAttack();
}
