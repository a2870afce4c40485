// Stand-in for Curios API: top.theillusivec4.curios.api.SlotContext. Not the real record; only what the mod calls.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

public record SlotContext(String identifier, LivingEntity entity, int index) {
}
