// Replacement for the GUI library's Surface (org.dalmerio.super_gui_lib): how a widget's box is
// painted; only a flat fill of one colour.
package org.dalmerio.super_gui_lib.client.gui;

import net.minecraft.class_332;

public final class Surface {
    private final int color;

    private Surface(int color) {
        this.color = color;
    }

    public static Surface flat(int argb) {
        return new Surface(argb);
    }

    public void render(class_332 context, int x, int y, int width, int height) {
        context.method_25294(x, y, x + width, y + height, color);
    }

    @Override
    public String toString() {
        return String.format("flat(0x%08X)", color);
    }
}
