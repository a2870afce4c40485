// Stand-in for Curios API: top.theillusivec4.curios.api.CuriosApi. Not the real class; every living entity has the
// stand-in's curio slots (see CuriosInventory).
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.CuriosInventory;

public class CuriosApi {
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity livingEntity) {
        return livingEntity == null ? LazyOptional.empty() : LazyOptional.of(() -> CuriosInventory.of(livingEntity));
    }
}
