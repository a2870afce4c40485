// Stand-in for Better Combat's client API (net.bettercombat.api.client.AttackRangeExtensions): the
// attack range modifier sources BetterCombatRangeCompat registers by reflection.
package net.bettercombat.api.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.world.entity.player.Player;

public final class AttackRangeExtensions {
    private static final List<Function<Context, Modifier>> SOURCES = new ArrayList<>();

    private AttackRangeExtensions() {
    }

    public static void register(Function<Context, Modifier> source) {
        SOURCES.add(source);
    }

    // What Better Combat's client does with them: the player's attack range after every source's modifier.
    public static double rangeFor(Player player, double attackRange) {
        double range = attackRange;
        for (Function<Context, Modifier> source : SOURCES) {
            Modifier modifier = source.apply(new Context(player, attackRange));
            range = modifier.operation() == Operation.ADD ? range + modifier.value() : range * modifier.value();
        }
        return range;
    }

    public record Context(Player player, double attackRange) {
    }

    public record Modifier(double value, Operation operation) {
    }

    public enum Operation {
        ADD, MULTIPLY
    }
}
