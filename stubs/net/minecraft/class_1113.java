// Stand-in for Minecraft's SoundInstance (class_1113): a sound that plays somewhere.
package net.minecraft;

public interface class_1113 {
    class_2960 getId();

    class_3419 getCategory();

    float getVolume();

    double getX();

    double getY();

    double getZ();

    default boolean method_4785() {
        return false;
    }
}
