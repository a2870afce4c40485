// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent. Not the real class; only what the mod calls.
package net.minecraftforge.client.event;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

// Collects the client tooltip factory per tooltip data class.
public class RegisterClientTooltipComponentFactoriesEvent extends net.minecraftforge.eventbus.api.Event {
    private final Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> factories = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends TooltipComponent> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        factories.put(type, data -> factory.apply((T) data));
    }

    // Host-side: the tooltip data classes that have a factory.
    public java.util.Set<Class<? extends TooltipComponent>> getTypes() {
        return factories.keySet();
    }

    // Host-side: the client component for tooltip data, or null when no factory takes its class.
    public ClientTooltipComponent create(TooltipComponent data) {
        Function<TooltipComponent, ClientTooltipComponent> factory = factories.get(data.getClass());
        return factory == null ? null : factory.apply(data);
    }
}
