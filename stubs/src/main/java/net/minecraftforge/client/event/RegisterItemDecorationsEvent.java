// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.event.RegisterItemDecorationsEvent. Not the real class; only what the mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.client.IItemDecorator;

// Collects the item decorators per item.
public class RegisterItemDecorationsEvent extends net.minecraftforge.eventbus.api.Event {
    private final Map<Item, List<IItemDecorator>> decorators = new HashMap<>();

    public void register(ItemLike itemLike, IItemDecorator decorator) {
        decorators.computeIfAbsent(itemLike.m_5456_(), i -> new ArrayList<>()).add(decorator);
    }

    public List<IItemDecorator> getDecorators(Item item) {
        return List.copyOf(decorators.getOrDefault(item, List.of()));
    }
}
