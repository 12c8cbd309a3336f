// Stand-in for Minecraft's Property (class_2769): a named block-state property.
package net.minecraft;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;

    protected class_2769(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    /** Reads a value as the host's "place" command writes it, e.g. has_record=true. */
    public abstract T parse(String value);

    @Override
    public String toString() {
        return name;
    }
}
