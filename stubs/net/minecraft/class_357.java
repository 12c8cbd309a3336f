// Stand-in for Minecraft's SliderWidget (class_357): a value from 0 to 1 that a click or a drag
// sets from the mouse's x, after which the message and the value are applied.
package net.minecraft;

import java.util.Locale;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    private void setValueFromMouse(double mouseX) {
        double old = field_22753;
        field_22753 = Math.max(0.0, Math.min(1.0, (mouseX - (x + 4)) / (double) (width - 8)));
        if (old != field_22753) {
            method_25344();
        }
        method_25346();
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
        // Painted as a black bar with a grey 8-pixel handle and centred text, not with the game's
        // slider textures.
        context.method_25294(x, y, x + width, y + height, 0xFF000000);
        int handleX = x + (int) (field_22753 * (width - 8));
        context.method_25294(handleX, y, handleX + 8, y + height, 0xFFC0C0C0);
        class_327 font = class_310.method_1551().field_1772;
        String text = method_25369().getString();
        context.method_51433(font, text, x + (width - font.method_1727(text)) / 2, y + (height - 8) / 2, 0xFFFFFFFF, true);
    }

    @Override
    public String describe() {
        return super.describe() + String.format(Locale.ROOT, " value=%.3f", field_22753);
    }
}
