// Stand-in for Minecraft's Nameable (class_1275).
package net.minecraft;

public interface class_1275 {
    class_2561 method_5477();

    default class_2561 method_5476() {
        return method_5477();
    }
}
