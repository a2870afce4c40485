// Stand-in for Minecraft 1.20.1: net.minecraft.client.player.LocalPlayer. Not the real class; only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends net.minecraft.client.player.AbstractClientPlayer {
    public final Input f_108618_ = new Input(); // input

    // Host side: the client's own player; the connection, stats and recipe book of the real one are left out.
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}
