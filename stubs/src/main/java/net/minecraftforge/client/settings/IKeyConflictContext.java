// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.settings.IKeyConflictContext. Not the real class; only what the mod calls.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();
}
