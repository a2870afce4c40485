// Stand-in for Curios API: top.theillusivec4.curios.api.client.CuriosRendererRegistry. Not the real class; only what the mod calls.
package top.theillusivec4.curios.api.client;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public class CuriosRendererRegistry {
    private static final Map<Item, Supplier<ICurioRenderer>> RENDERERS = new ConcurrentHashMap<>();
    private static final Map<Item, ICurioRenderer> INSTANCES = new ConcurrentHashMap<>();

    public static void register(Item item, Supplier<ICurioRenderer> renderer) {
        RENDERERS.put(item, renderer);
        INSTANCES.remove(item);
    }

    // The renderer made from the registered supplier, made once per item.
    public static Optional<ICurioRenderer> getRenderer(Item item) {
        Supplier<ICurioRenderer> supplier = RENDERERS.get(item);
        // Built lazily here; Curios builds every renderer at setup.
        return supplier == null ? Optional.empty() : Optional.of(INSTANCES.computeIfAbsent(item, key -> supplier.get()));
    }
}
