// Stand-in for Minecraft 1.20.1: net.minecraft.client.KeyMapping. Not the real class; only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

// A key binding: its name, category and key, a held flag and a count of pending clicks (no real input).
public class KeyMapping {
    private final String name;
    private final String category;
    private final int keyCode;
    private final IKeyConflictContext conflictContext;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext conflictContext, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.conflictContext = conflictContext;
        this.keyCode = keyCode;
        this.category = category;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean m_90857_() {
        return down && conflictContext.isActive();
    }

    public void m_7249_(boolean down) {
        this.down = down;
    }

    // Host-side: a key press as the input handler reports it (holds the key and counts one click).
    public void press() {
        down = true;
        clickCount++;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
