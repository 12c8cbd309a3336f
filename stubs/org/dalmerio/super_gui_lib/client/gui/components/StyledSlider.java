// Replacement for the GUI library's StyledSlider (org.dalmerio.super_gui_lib): a 0..1 slider,
// horizontal or vertical, set by clicking or dragging, with an optional label/value text row.
package org.dalmerio.super_gui_lib.client.gui.components;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;

public class StyledSlider extends class_339 {
    private static final class_327 FONT = new class_327();
    private static final int ROW = 11;

    public enum Orientation { HORIZONTAL, VERTICAL }

    /** Where the label's text row sits; NONE draws no label. */
    public enum LabelPosition { TOP, BOTTOM, NONE }

    /** RIGHT shows the value as a percentage at the right end of the text row; NONE hides it. */
    public enum ValuePosition { RIGHT, NONE }

    private double value;
    private Consumer<Double> listener = v -> { };
    private boolean dragging;
    private Orientation orientation = Orientation.HORIZONTAL;
    private LabelPosition labelPosition = LabelPosition.TOP;
    private ValuePosition valuePosition = ValuePosition.RIGHT;
    private int fillColor = 0xFF3366FF;
    private int trackColor = 0xFF333333;
    private int handleColor = 0xFFCCCCCC;
    private int handleHoverColor = 0xFFFFFFFF;
    private int labelColor = 0xFFFFFFFF;
    private int valueColor = 0xFFAAAAAA;
    private int sliderHeight = 4;
    private int handleSize = 8;

    public StyledSlider(int x, int y, int width, int height, class_2561 label) {
        super(x, y, width, height, label);
    }

    public void value(double value) {
        this.value = clamp(value);
    }

    public void onChange(Consumer<Double> listener) {
        this.listener = listener;
    }

    public void disabled(boolean disabled) {
        this.active = !disabled;
        if (disabled) {
            dragging = false;
        }
    }

    public void setLabel(String label) {
        method_25355(class_2561.method_43470(label));
    }

    public void orientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void fillColor(int color) {
        this.fillColor = color;
    }

    public void trackColor(int color) {
        this.trackColor = color;
    }

    public void handleColor(int normal, int hovered) {
        this.handleColor = normal;
        this.handleHoverColor = hovered;
    }

    public void labelColor(int color) {
        this.labelColor = color;
    }

    public void valueColor(int color) {
        this.valueColor = color;
    }

    public void sliderHeight(int sliderHeight) {
        this.sliderHeight = sliderHeight;
    }

    public void handleSize(int handleSize) {
        this.handleSize = handleSize;
    }

    public void labelPosition(LabelPosition position) {
        this.labelPosition = position;
    }

    public void valuePosition(ValuePosition position) {
        this.valuePosition = position;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        dragging = true;
        setFromMouse(mouseX, mouseY);
    }

    // The screen sends drags to the widget that was pressed, so this follows the mouse outside too.
    @Override
    protected void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (dragging && active) {
            setFromMouse(mouseX, mouseY);
        }
    }

    @Override
    protected void onRelease(double mouseX, double mouseY) {
        dragging = false;
    }

    private void setFromMouse(double mouseX, double mouseY) {
        double t = orientation == Orientation.VERTICAL
                ? (trackEnd() - mouseY) / trackLength()
                : (mouseX - trackStart()) / trackLength();
        value = clamp(t);
        listener.accept(value);
    }

    // The text row, if any, is the top or bottom ROW pixels; the track uses the rest.
    private boolean rowAtBottom() {
        return labelPosition == LabelPosition.BOTTOM;
    }

    private boolean rowAtTop() {
        return labelPosition == LabelPosition.TOP
                || (labelPosition == LabelPosition.NONE && valuePosition == ValuePosition.RIGHT);
    }

    private int areaTop() {
        return rowAtTop() ? y + ROW : y;
    }

    private int areaBottom() {
        return rowAtBottom() ? y + height - ROW : y + height;
    }

    // Start and end of the handle's travel along the slider's axis, inset by half a handle.
    private int trackStart() {
        return (orientation == Orientation.VERTICAL ? areaTop() : x) + handleSize / 2;
    }

    private int trackEnd() {
        return (orientation == Orientation.VERTICAL ? areaBottom() : x + width) - handleSize / 2;
    }

    private double trackLength() {
        return Math.max(1, trackEnd() - trackStart());
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
        if (rowAtTop() || rowAtBottom()) {
            int rowY = rowAtBottom() ? y + height - ROW : y;
            if (labelPosition != LabelPosition.NONE) {
                context.method_51439(FONT, method_25369(), x, rowY + 1, labelColor, true);
            }
            if (valuePosition == ValuePosition.RIGHT) {
                String text = (int) Math.round(value * 100) + "%";
                context.method_51433(FONT, text, x + width - FONT.method_1727(text), rowY + 1, valueColor, true);
            }
        }

        int start = trackStart();
        int end = trackEnd();
        int half = handleSize / 2;
        boolean hovered = dragging || (active && isMouseOver(mouseX, mouseY));
        int handle = hovered ? handleHoverColor : handleColor;
        if (orientation == Orientation.VERTICAL) {
            int cx = x + width / 2;
            int left = cx - sliderHeight / 2;
            int pos = end - (int) Math.round((end - start) * value);
            context.method_25294(left, start, left + sliderHeight, end, trackColor);
            context.method_25294(left, pos, left + sliderHeight, end, fillColor);
            context.method_25294(cx - half, pos - half, cx - half + handleSize, pos - half + handleSize, handle);
        } else {
            int cy = (areaTop() + areaBottom()) / 2;
            int top = cy - sliderHeight / 2;
            int pos = start + (int) Math.round((end - start) * value);
            context.method_25294(start, top, end, top + sliderHeight, trackColor);
            context.method_25294(start, top, pos, top + sliderHeight, fillColor);
            context.method_25294(pos - half, cy - half, pos - half + handleSize, cy - half + handleSize, handle);
        }
        if (!active) {
            context.method_25294(x, areaTop(), x + width, areaBottom(), 0x80000000);
        }
    }

    @Override
    public String describe() {
        return super.describe() + String.format(Locale.ROOT, " value=%.3f", value) + (active ? "" : " disabled");
    }

    private static double clamp(double v) {
        return Math.max(0.0, Math.min(1.0, v));
    }
}
