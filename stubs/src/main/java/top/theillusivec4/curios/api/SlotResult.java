// Stand-in for Curios API: top.theillusivec4.curios.api.SlotResult. Not the real record; only what the mod calls.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
