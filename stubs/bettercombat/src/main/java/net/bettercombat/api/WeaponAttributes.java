// Stand-in for Better Combat's API (net.bettercombat.api.WeaponAttributes): an attack's impact sound.
package net.bettercombat.api;

public final class WeaponAttributes {
    private WeaponAttributes() {
    }

    public record Attack(Sound impactSound) {
    }

    public record Sound(String id, float volume, float pitch, float randomness) {
    }
}
