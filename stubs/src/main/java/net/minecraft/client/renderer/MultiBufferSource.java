// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.MultiBufferSource. Not the real class; only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.HashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type); // getBuffer

    // Draws nothing: it counts the vertices ended per render type until the batch is ended.
    public static class BufferSource implements net.minecraft.client.renderer.MultiBufferSource {
        private final Map<RenderType, int[]> pending = new HashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            int[] count = pending.computeIfAbsent(type, t -> new int[1]);
            return new VertexConsumer() {
                @Override
                public void m_5752_() {
                    count[0]++;
                }
            };
        }

        // endBatch(type)
        public void m_109912_(RenderType type) {
            pending.remove(type);
        }

        // endBatch()
        public void m_109911_() {
            pending.clear();
        }

        // Host-side: vertices written for a type and not yet ended.
        public int getPendingVertexCount(RenderType type) {
            int[] count = pending.get(type);
            return count == null ? 0 : count[0];
        }
    }
}
