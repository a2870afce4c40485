// Stand-in for Minecraft 1.20.1: net.minecraft.client.player.AbstractClientPlayer. Not the real class; only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    private static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
    }

    // No skins are downloaded: every player wears the default wide skin.
    public ResourceLocation m_108560_() {
        return DEFAULT_SKIN;
    }

    public String m_108564_() {
        return "default";
    }
}
