// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.network.PlayMessages. Not the real class; only what the host needs.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public class PlayMessages {

    // Forge's packet that spawns a modded entity on clients; the stand-in keeps the entity it describes.
    public static class SpawnEntity implements Packet<ClientGamePacketListener> {
        private final Entity entity;

        public SpawnEntity(Entity entity) {
            this.entity = entity;
        }

        public Entity getEntity() {
            return entity;
        }
    }
}
