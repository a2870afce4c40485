// Stand-in for Minecraft 1.20.1: net.minecraft.commands.CommandSourceStack. Not the real class; only what the mod calls.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final ServerLevel level;
    private final Vec3 position;
    private final int permissionLevel;
    // host side: the feedback the command gave, for tests to read
    public final List<Component> successes = new ArrayList<>();
    public final List<Component> failures = new ArrayList<>();

    // host side: a source in a level at a position with a permission level (0..4)
    public CommandSourceStack(ServerLevel level, Vec3 position, int permissionLevel) {
        this.level = level;
        this.position = position;
        this.permissionLevel = permissionLevel;
    }

    // getLevel
    public ServerLevel m_81372_() {
        return level;
    }

    // getPosition
    public Vec3 m_81371_() {
        return position;
    }

    // hasPermission
    public boolean m_6761_(int required) {
        return permissionLevel >= required;
    }

    // sendFailure
    public void m_81352_(Component message) {
        failures.add(message);
    }

    // sendSuccess
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        successes.add(message.get());
    }
}
