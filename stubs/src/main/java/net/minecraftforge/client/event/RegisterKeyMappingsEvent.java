// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.event.RegisterKeyMappingsEvent. Not the real class; only what the mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.KeyMapping;

// Collects the key mappings mods add.
public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event {
    private final List<KeyMapping> keyMappings = new ArrayList<>();

    public void register(KeyMapping key) {
        keyMappings.add(key);
    }

    public List<KeyMapping> getKeyMappings() {
        return Collections.unmodifiableList(keyMappings);
    }
}
