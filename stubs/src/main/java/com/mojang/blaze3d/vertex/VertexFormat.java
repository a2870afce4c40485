// Stand-in for Minecraft 1.20.1 (Mojang's own code): com.mojang.blaze3d.vertex.VertexFormat. Not the real class; only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elements;

    // Stand-in: a format is just the names of its elements.
    public VertexFormat(List<String> elements) {
        this.elements = List.copyOf(elements);
    }

    public enum Mode {
        QUADS
    }
}
