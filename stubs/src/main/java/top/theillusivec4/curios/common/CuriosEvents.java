// Stand-in for Curios (host side): Curios' game-bus handlers. Not a real Curios class; the Curios @Mod class registers it on
// MinecraftForge.EVENT_BUS when it loads Curios.
package top.theillusivec4.curios.common;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class CuriosEvents {
    private CuriosEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            CuriosInventory.of(event.player).tick();
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack stack = player.m_21120_(event.getHand());
        if (!player.m_9236_().f_46443_ && CuriosInventory.of(player).equipFromUse(stack)) {
            event.setCanceled(true);
        }
    }
}
