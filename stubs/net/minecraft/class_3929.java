// Stand-in for Minecraft's HandledScreens (class_3929): the screen provider registered for each
// screen handler type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type, class_3930<M, U> provider) {
        if (PROVIDERS.putIfAbsent(type, provider) != null) {
            throw new IllegalStateException("Duplicate screen registration for " + type);
        }
    }

    @SuppressWarnings("unchecked")
    public static <M extends class_1703> class_437 create(class_3917<?> type, M handler, class_1661 inventory, class_2561 title) {
        class_3930<M, ?> provider = (class_3930<M, ?>) PROVIDERS.get(type);
        // A type with no provider throws here, where the game only logs a warning and opens no
        // screen.
        if (provider == null) {
            throw new IllegalStateException("No screen registered for " + class_7923.field_41187.getId(type));
        }
        return provider.create(handler, inventory, title);
    }

    @FunctionalInterface
    public interface class_3930<H extends class_1703, S extends class_437> {
        S create(H handler, class_1661 inventory, class_2561 title);
    }
}
