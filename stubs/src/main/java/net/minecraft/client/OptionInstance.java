// Stand-in for Minecraft 1.20.1: net.minecraft.client.OptionInstance. Not the real class; only what the mod calls.
package net.minecraft.client;

public final class OptionInstance<T> {
    private final String caption;
    private T value;

    // Stand-in: an option is a caption key and its current value.
    public OptionInstance(String caption, T initialValue) {
        this.caption = caption;
        this.value = initialValue;
    }

    public T m_231551_() {
        return value;
    }

    public void m_231514_(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return caption;
    }
}
