// Stand-in for Curios (host side): its @Mod class, which puts Curios' game-bus handlers on the game bus.
package top.theillusivec4.curios;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import top.theillusivec4.curios.common.CuriosEvents;

@Mod("curios")
public class Curios {
    public Curios() {
        MinecraftForge.EVENT_BUS.register(CuriosEvents.class);
    }
}
