// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.registries.RegistryObject. Not the real class; only what the mod calls.
package net.minecraftforge.registries;

public class RegistryObject<T> implements java.util.function.Supplier<T> {
    private T value;

    void bind(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Registry object not present");
        }
        return value;
    }
}
