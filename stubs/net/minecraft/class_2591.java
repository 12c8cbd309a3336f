// Stand-in for Minecraft's BlockEntityType (class_2591): built from a factory and its blocks.
package net.minecraft;

import java.util.Set;

public class class_2591<T extends class_2586> {
    private final class_5559<? extends T> factory;
    private final Set<class_2248> blocks;

    public class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
        this.factory = factory;
        // The blocks are only stored; there is no supports check as in Minecraft.
        this.blocks = blocks;
    }

    public T instantiate(class_2338 pos, class_2680 state) {
        return factory.create(pos, state);
    }

    @FunctionalInterface
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }
}
