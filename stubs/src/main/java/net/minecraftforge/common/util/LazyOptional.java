// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.common.util.LazyOptional. Not the real class; only what the mod calls.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

// Holds a supplier that is resolved on first use; invalidate() empties it for good.
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private Supplier<? extends T> supplier;
    private T resolved;

    private LazyOptional(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T get() {
        // A null from the supplier is not remembered here, so the supplier is asked again on the
        // next use; Forge resolves it once, null included.
        if (resolved == null && supplier != null) {
            resolved = supplier.get();
        }
        return resolved;
    }

    public boolean isPresent() {
        return supplier != null;
    }

    public T orElse(T other) {
        T value = isPresent() ? get() : null;
        return value != null ? value : other;
    }

    public Optional<T> resolve() {
        return isPresent() ? Optional.ofNullable(get()) : Optional.empty();
    }

    public void ifPresent(Consumer<? super T> consumer) {
        resolve().ifPresent(consumer);
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        return isPresent() ? of(() -> mapper.apply(get())) : empty();
    }

    public void invalidate() {
        if (this != EMPTY) {
            supplier = null;
            resolved = null;
        }
    }
}
