// Stand-in for Forge's LazyOptional: a capability's value, which its provider can invalidate.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class LazyOptional<T> {
    /**
     * Each read calls the supplier again, whereas Forge's LazyOptional resolves it once and keeps
     * the value.
     */
    private Supplier<T> supplier;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    public static <T> LazyOptional<T> empty() {
        return new LazyOptional<>(null);
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    public boolean isPresent() {
        return supplier != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (isPresent()) consumer.accept(supplier.get());
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        return isPresent() ? of(() -> mapper.apply(supplier.get())) : empty();
    }

    public T orElse(T other) {
        return isPresent() ? supplier.get() : other;
    }

    public Optional<T> resolve() {
        return isPresent() ? Optional.of(supplier.get()) : Optional.empty();
    }

    public void invalidate() {
        supplier = null;
    }
}
