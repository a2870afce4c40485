// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.RenderStateShard. Not the real class; only what the mod calls.
package net.minecraft.client.renderer;

import java.util.function.Supplier;

// A named piece of render state with its setup and clear actions (never run: nothing is drawn).
public abstract class RenderStateShard {
    protected static final ShaderStateShard f_173104_ = new ShaderStateShard(GameRenderer::m_172811_);
    /**
     * These shards have generated names, not the game's, and empty setup and clear actions, where
     * the game's shards change GL state.
     */
    protected static final TransparencyStateShard f_110136_ = new TransparencyStateShard("transparency_f_110136_");
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("transparency_f_110139_");
    protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("depth_test_f_110113_");
    protected static final CullStateShard f_110110_ = new CullStateShard("cull_f_110110_");
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard("write_mask_f_110115_");
    protected static final LayeringStateShard f_110119_ = new LayeringStateShard("layering_f_110119_");

    protected final String f_110133_; // name
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    @Override
    public String toString() {
        return f_110133_;
    }

    public static class ShaderStateShard extends net.minecraft.client.renderer.RenderStateShard {
        private final Supplier<ShaderInstance> shader;

        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            // The supplier is stored but never called; the game's shard makes it the active shader
            // on setup.
            super("shader", () -> { }, () -> { });
            this.shader = shader;
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    public static class LayeringStateShard extends RenderStateShard {
        public LayeringStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }
}
