// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.fml.loading.FMLEnvironment. Not the real class; only what the host needs.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/**
 * Here dist can be reassigned; in Forge it is a final field.
 */
public class FMLEnvironment {
    // The side this process runs as; ModLoader sets it. A CLIENT process also holds the integrated server.
    public static Dist dist = Dist.CLIENT;
}
