// Stand-in for Minecraft's SoundCategory (class_3419): the volume slider a sound follows.
package net.minecraft;

/**
 * Only two of the game's sound categories.
 */
public enum class_3419 {
    field_15245("block"),
    field_15248("player");

    private final String name;

    class_3419(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
