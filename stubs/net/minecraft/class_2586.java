// Stand-in for Minecraft's BlockEntity (class_2586): type, position, world and cached state; its
// data is read from and written to views.
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> type;
    protected class_1937 field_11863;
    protected final class_2338 field_11867;
    private class_2680 cachedState;
    private boolean removed;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos;
        this.cachedState = state;
    }

    public class_2591<?> getType() {
        return type;
    }

    public class_1937 method_10997() {
        return field_11863;
    }

    public class_2338 method_11016() {
        return field_11867;
    }

    public class_2680 method_11010() {
        return cachedState;
    }

    void setCachedState(class_2680 state) {
        this.cachedState = state;
    }

    public void method_31662(class_1937 world) {
        this.field_11863 = world;
    }

    public void method_11012() {
        this.removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Does nothing here; the game marks the chunk for saving and updates comparators.
     */
    public void method_5431() {
    }

    protected void method_11014(class_11368 view) {
    }

    protected void method_11007(class_11372 view) {
    }

    /** Reads saved data, as chunk loading does. */
    public final void read(class_11368 view) {
        method_11014(view);
    }

    /** Writes the data to save, as chunk saving does. */
    public final void write(class_11372 view) {
        method_11007(view);
    }

    public class_2596<class_2602> method_38235() {
        return null;
    }

    public class_2487 method_16887(class_7225.class_7874 registries) {
        return new class_2487();
    }
}
