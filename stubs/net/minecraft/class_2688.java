// Stand-in for Minecraft's State (class_2688): an owner with a value for each of its properties.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class class_2688<O, S> {
    protected final O owner;
    private final Map<class_2769<?>, Comparable<?>> entries;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries) {
        this.owner = owner;
        this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
    }

    protected abstract S create(O owner, Map<class_2769<?>, Comparable<?>> entries);

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = entries.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property.name() + " as it does not exist in " + owner);
        }
        return (T) value;
    }

    /**
     * Adds a missing property and builds a new object each call; Minecraft throws for a missing
     * property and returns shared states, so compare with equals here, not ==.
     */
    public <T extends Comparable<T>, V extends T> S with(class_2769<T> property, V value) {
        Map<class_2769<?>, Comparable<?>> copy = new LinkedHashMap<>(entries);
        copy.put(property, value);
        return create(owner, copy);
    }

    public Set<class_2769<?>> properties() {
        return entries.keySet();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2688<?, ?> other && other.owner == owner && other.entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(owner), entries);
    }

    @Override
    public String toString() {
        return owner + (entries.isEmpty() ? "" : entries.toString());
    }
}
