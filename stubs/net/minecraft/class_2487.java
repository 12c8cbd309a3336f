// Stand-in for Minecraft's NbtCompound (class_2487): named values; a getter of the wrong type or a
// missing key gives an empty Optional.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2487 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void method_10548(String key, float value) {
        values.put(key, value);
    }

    public void method_10556(String key, boolean value) {
        // Stored as a Boolean, so the number getters give empty for it, where Minecraft stores a
        // byte and reads it back as 0 or 1.
        values.put(key, value);
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public Optional<Float> method_10583(String key) {
        return values.get(key) instanceof Number n ? Optional.of(n.floatValue()) : Optional.empty();
    }

    public Optional<Boolean> method_10577(String key) {
        return values.get(key) instanceof Boolean b ? Optional.of(b) : Optional.empty();
    }

    public Optional<Integer> getInt(String key) {
        return values.get(key) instanceof Number n ? Optional.of(n.intValue()) : Optional.empty();
    }

    public class_2487 copy() {
        class_2487 copy = new class_2487();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
