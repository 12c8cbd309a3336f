// Stand-in for Minecraft's ClickableWidget (class_339): a widget with bounds, a message and an
// active flag; a press inside it is a click, and moves while pressed are drags.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068 {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    public boolean active = true;
    private class_2561 message;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Any mouse button clicks here, while the game's widget takes only the left button and
        // plays a click sound.
        if (!active || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        onClick(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (!active) {
            return false;
        }
        onDrag(mouseX, mouseY, deltaX, deltaY);
        return true;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any button releases here, while the game's widget releases only for the left button.
        onRelease(mouseX, mouseY);
        return true;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    protected void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
    }

    protected void onRelease(double mouseX, double mouseY) {
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        renderWidget(context, mouseX, mouseY, delta);
    }

    protected abstract void renderWidget(class_332 context, int mouseX, int mouseY, float delta);

    /** The widget's kind: its class's name, or the named class an anonymous one extends. */
    protected String kind() {
        Class<?> type = getClass();
        while (type.isAnonymousClass()) {
            type = type.getSuperclass();
        }
        return type.getSimpleName();
    }

    /** One line for the host's "screen" command: kind, bounds, message and, where it has one, value. */
    public String describe() {
        return kind() + " " + x + "," + y + " " + width + "x" + height + " \"" + message.getString() + "\"";
    }
}
