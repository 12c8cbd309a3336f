// Stand-in for Minecraft's Inventory (class_1263).
package net.minecraft;

public interface class_1263 {
    int method_5439();

    class_1799 method_5438(int slot);

    void setStack(int slot, class_1799 stack);

    /**
     * This default is empty here, whereas Minecraft's Inventory declares it abstract.
     */
    default void method_5431() {
    }
}
