// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.RenderType. Not the real class; only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;

// A named render type with its vertex format and state; nothing is drawn with it.
public abstract class RenderType extends net.minecraft.client.renderer.RenderStateShard {
    /**
     * Every state shard set on the builder is kept but never applied, and setup and clear run
     * nothing, whereas in Minecraft a composite type's setup and clear run those of each shard it
     * holds.
     */
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
    }

    // create
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new Composite(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    // entityCutoutNoCull(texture)
    public static RenderType m_110458_(ResourceLocation texture) {
        return textured("entity_cutout_no_cull", texture);
    }

    // armorCutoutNoCull(texture)
    public static RenderType m_110431_(ResourceLocation texture) {
        return textured("armor_cutout_no_cull", texture);
    }

    // entityTranslucent(texture)
    public static RenderType m_110473_(ResourceLocation texture) {
        // Sorting on upload is off here, whereas Minecraft's entityTranslucent sorts on upload.
        return textured("entity_translucent", texture);
    }

    private static final RenderType GUI_OVERLAY = m_173215_("gui_overlay", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS,
            256, false, false, CompositeState.m_110628_().m_110691_(false));

    // guiOverlay
    public static RenderType m_286086_() {
        return GUI_OVERLAY;
    }

    /**
     * Each call builds a new type named with the texture in brackets, whereas Minecraft caches one
     * type per texture under the plain name.
     */
    private static RenderType textured(String name, ResourceLocation texture) {
        return m_173215_(name + "[" + texture + "]", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256, true, false,
                CompositeState.m_110628_().m_110691_(true));
    }

    private static final class Composite extends RenderType {
        private final CompositeState state;

        Composite(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                  boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> { }, () -> { });
            this.state = state;
        }
    }

    // The state shards a composite render type is made of.
    public static final class CompositeState {
        private final CompositeStateBuilder builder;
        private final boolean outline;

        private CompositeState(CompositeStateBuilder builder, boolean outline) {
            this.builder = builder;
            this.outline = outline;
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private RenderStateShard.ShaderStateShard shader;
            private RenderStateShard.TransparencyStateShard transparency;
            private RenderStateShard.DepthTestStateShard depthTest;
            private RenderStateShard.CullStateShard cull;
            private RenderStateShard.WriteMaskStateShard writeMask;
            private RenderStateShard.LayeringStateShard layering;

            public CompositeStateBuilder m_173292_(RenderStateShard.ShaderStateShard shader) {
                this.shader = shader;
                return this;
            }

            public CompositeStateBuilder m_110685_(RenderStateShard.TransparencyStateShard transparency) {
                this.transparency = transparency;
                return this;
            }

            public CompositeStateBuilder m_110663_(RenderStateShard.DepthTestStateShard depthTest) {
                this.depthTest = depthTest;
                return this;
            }

            public CompositeStateBuilder m_110661_(RenderStateShard.CullStateShard cull) {
                this.cull = cull;
                return this;
            }

            public CompositeStateBuilder m_110687_(RenderStateShard.WriteMaskStateShard writeMask) {
                this.writeMask = writeMask;
                return this;
            }

            public CompositeStateBuilder m_110669_(RenderStateShard.LayeringStateShard layering) {
                this.layering = layering;
                return this;
            }

            // createCompositeState(outline)
            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(this, outline);
            }
        }
    }
}
