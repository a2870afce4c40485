// Stand-in for GeckoLib 4: software.bernie.geckolib.util.ClientUtils. Not the real class; only what the mod calls.
package software.bernie.geckolib.util;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public class ClientUtils {
    public static Player getClientPlayer() {
        return Minecraft.m_91087_().f_91074_;
    }
}
