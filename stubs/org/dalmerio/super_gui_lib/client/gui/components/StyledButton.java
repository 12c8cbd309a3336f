// Replacement for the GUI library's StyledButton (org.dalmerio.super_gui_lib): a box painted with
// a Surface and its message centred; a click inside it runs its action.
package org.dalmerio.super_gui_lib.client.gui.components;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import org.dalmerio.super_gui_lib.client.gui.Surface;

public class StyledButton extends class_339 {
    private static final class_327 FONT = new class_327();

    private Surface surface = Surface.flat(0xFF555555);
    private Runnable action = () -> { };

    public StyledButton(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void surface(Surface surface) {
        this.surface = surface;
    }

    public void onPress(Runnable action) {
        this.action = action;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        action.run();
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
        surface.render(context, x, y, width, height);
        class_2561 message = method_25369();
        int textX = x + (width - FONT.method_27525(message)) / 2;
        int textY = y + (height - 8) / 2;
        context.method_51439(FONT, message, textX, textY, 0xFFFFFFFF, true);
    }

    @Override
    public String describe() {
        return super.describe() + " surface=" + surface;
    }
}
