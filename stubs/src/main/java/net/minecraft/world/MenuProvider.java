// Stand-in for Minecraft 1.20.1: net.minecraft.world.MenuProvider. Not the real class; only what the mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    // getDisplayName
    Component m_5446_();
}
