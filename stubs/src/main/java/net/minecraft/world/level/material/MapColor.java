// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.material.MapColor. Not the real class; only what the mod calls.
package net.minecraft.world.level.material;

public class MapColor {
    // METAL
    public static final MapColor f_283906_ = new MapColor(6, 0xA7A7A7);
    // PLANT
    public static final MapColor f_283915_ = new MapColor(7, 0x007C00);

    private final int id;
    private final int color;

    private MapColor(int id, int color) {
        this.id = id;
        this.color = color;
    }

    @Override
    public String toString() {
        return "MapColor{" + id + ", #" + Integer.toHexString(color) + "}";
    }
}
