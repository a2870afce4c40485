// Stand-in for Minecraft 1.20.1: net.minecraft.world.damagesource.DamageSources. Not the real class; only what the mod calls.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

// Factory of the damage sources a level hands out (Level.m_269111_()); the types are built here, not loaded from data.
public class DamageSources {
    private static final DamageType MOB_ATTACK = new DamageType("mob", Set.of());
    private static final DamageType PLAYER_ATTACK = new DamageType("player", Set.of());
    private static final DamageType THROWN = new DamageType("thrown", Set.of(DamageTypeTags.f_268524_));
    private static final DamageType ARROW = new DamageType("arrow", Set.of(DamageTypeTags.f_268524_));
    private static final DamageType ON_FIRE = new DamageType("onFire", Set.of(DamageTypeTags.f_268490_, DamageTypeTags.f_276146_));
    private static final DamageType THORNS = new DamageType("thorns", Set.of());
    private static final DamageType MAGIC = new DamageType("magic", Set.of(DamageTypeTags.f_268490_, DamageTypeTags.f_276146_));
    /**
     * No tags on the explosion type here, whereas the game's explosion damage types are in its
     * explosion damage tag, so tag checks for explosions fail in this stub.
     */
    private static final DamageType EXPLOSION = new DamageType("explosion", Set.of());

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(MOB_ATTACK, mob, mob);
    }

    public DamageSource m_269075_(Player player) {
        return new DamageSource(PLAYER_ATTACK, player, player);
    }

    public DamageSource m_269390_(Entity projectile, Entity thrower) {
        return new DamageSource(THROWN, projectile, thrower);
    }

    public DamageSource m_269418_(AbstractArrow arrow, Entity owner) {
        return new DamageSource(ARROW, arrow, owner);
    }

    public DamageSource m_269387_() {
        return new DamageSource(ON_FIRE);
    }

    public DamageSource m_269374_(Entity thornsOwner) {
        return new DamageSource(THORNS, thornsOwner, thornsOwner);
    }

    public DamageSource m_269425_() {
        return new DamageSource(MAGIC);
    }

    public DamageSource m_269093_(Entity direct, Entity causing) {
        return new DamageSource(EXPLOSION, direct, causing);
    }
}
