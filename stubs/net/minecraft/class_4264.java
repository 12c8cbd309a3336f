// Stand-in for Minecraft's PressableWidget (class_4264): a widget that a click presses.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    protected class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    protected void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
        // A flat grey box, darker when inactive, in place of the game's button textures.
        context.method_25294(x, y, x + width, y + height, active ? 0xFF6F6F6F : 0xFF2F2F2F);
        class_327 font = class_310.method_1551().field_1772;
        String text = method_25369().getString();
        context.method_51433(font, text, x + (width - font.method_1727(text)) / 2, y + (height - 8) / 2, 0xFFFFFFFF, true);
    }
}
