// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and its data components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private final int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1935 item) {
        this(item.method_8389(), 1);
    }

    private class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /**
     * The empty stack gives null here, unlike Minecraft, whose getItem gives air for any empty
     * stack.
     */
    public class_1792 method_7909() {
        return item;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58695(class_9331<? extends T> type, T fallback) {
        T value = (T) components.get(type);
        return value != null ? value : fallback;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        return (T) components.put(type, value);
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : count + " " + class_7923.field_41178.getId(item) + (components.isEmpty() ? "" : " " + components.values());
    }
}
