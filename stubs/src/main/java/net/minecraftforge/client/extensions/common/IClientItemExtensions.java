// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.extensions.common.IClientItemExtensions. Not the real class; only what the mod calls.
package net.minecraftforge.client.extensions.common;

public interface IClientItemExtensions {
}
