// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.entity.EntityRendererProvider. Not the real class; only what the mod calls.
package net.minecraft.client.renderer.entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
    EntityRenderer<T> m_174009_(Context context); // create

    public static class Context {
        private final ItemRenderer itemRenderer;

        // Host-side: what renderers get when they are created.
        public Context(ItemRenderer itemRenderer) {
            this.itemRenderer = itemRenderer;
        }

        public ItemRenderer m_174025_() {
            return itemRenderer;
        }
    }
}
