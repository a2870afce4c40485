// Stand-in for Minecraft 1.20.1 (Mojang's own code): com.mojang.blaze3d.vertex.DefaultVertexFormat. Not the real class; only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat(List.of("Position", "Color")); // POSITION_COLOR
}
