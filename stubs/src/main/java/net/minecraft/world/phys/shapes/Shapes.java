// Stand-in for Minecraft 1.20.1: net.minecraft.world.phys.shapes.Shapes. Not the real class; only what the mod calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    // box: an empty shape when the box has no volume
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return x1 < x2 && y1 < y2 && z1 < z2 ? new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2))) : EMPTY;
    }

    // join: only unions (OR) are kept exact; the mod joins with OR only
    public static VoxelShape m_83113_(VoxelShape a, VoxelShape b, BooleanOp op) {
        if (op != BooleanOp.f_82695_) {
            throw new UnsupportedOperationException("Stand-in Shapes.join supports BooleanOp.OR only");
        }
        List<AABB> boxes = new ArrayList<>(a.m_83299_());
        boxes.addAll(b.m_83299_());
        return new VoxelShape(boxes);
    }
}
