// Replacement for the GUI library's VolumeMeter (org.dalmerio.super_gui_lib): shows a 0..1 level
// as a bar (vertical ones fill from the bottom), coloured low/mid/high by the level; no input.
package org.dalmerio.super_gui_lib.client.gui.components;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;

public class VolumeMeter extends class_339 {
    private static final class_327 FONT = new class_327();

    public enum Orientation { HORIZONTAL, VERTICAL }

    private double value;
    private Orientation orientation = Orientation.HORIZONTAL;
    private int lowColor = 0xFF00FF00;
    private int midColor = 0xFFFFFF00;
    private int highColor = 0xFFFF0000;
    private boolean showLabel = true;
    private boolean showValue = true;

    public VolumeMeter(int x, int y, int width, int height, class_2561 label) {
        super(x, y, width, height, label);
    }

    public void value(double value) {
        this.value = Math.max(0.0, Math.min(1.0, value));
    }

    public void orientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void gradientColors(int low, int mid, int high) {
        this.lowColor = low;
        this.midColor = mid;
        this.highColor = high;
    }

    public void showLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public void showValue(boolean showValue) {
        this.showValue = showValue;
    }

    // A meter only shows a level: it never takes a click.
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, 0xFF202020);
        int color = value < 0.5 ? lowColor : value < 0.8 ? midColor : highColor;
        if (orientation == Orientation.VERTICAL) {
            int filled = (int) Math.round((height - 2) * value);
            context.method_25294(x + 1, y + height - 1 - filled, x + width - 1, y + height - 1, color);
        } else {
            int filled = (int) Math.round((width - 2) * value);
            context.method_25294(x + 1, y + 1, x + 1 + filled, y + height - 1, color);
        }
        if (showLabel) {
            context.method_51439(FONT, method_25369(), x + 2, y + 2, 0xFFFFFFFF, true);
        }
        if (showValue) {
            String text = (int) Math.round(value * 100) + "%";
            int textX = x + (width - FONT.method_1727(text)) / 2;
            context.method_51433(FONT, text, textX, y + (height - 8) / 2, 0xFFFFFFFF, true);
        }
    }

    @Override
    public String describe() {
        return super.describe() + String.format(Locale.ROOT, " value=%.3f", value);
    }
}
