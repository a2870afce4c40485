// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.common.ToolAction. Not the real class; only what the mod calls.
package net.minecraftforge.common;

public class ToolAction {
}
