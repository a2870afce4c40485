// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.settings.KeyConflictContext. Not the real class; only what the mod calls.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL {
        @Override
        public boolean isActive() {
            return true;
        }
    },
    IN_GAME {
        @Override
        public boolean isActive() {
            return Minecraft.m_91087_().f_91080_ == null;
        }
    }
}
