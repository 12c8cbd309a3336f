// Replacement for the GUI library's BaseGuiScreen (org.dalmerio.super_gui_lib): a Screen that draws
// a dimmed background, then the screen's own content, then its widgets.
package org.dalmerio.super_gui_lib.client.gui;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public abstract class BaseGuiScreen extends class_437 {
    protected BaseGuiScreen(class_2561 title) {
        super(title);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        renderContent(context, mouseX, mouseY, delta);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /** What the screen draws between the background and its widgets; nothing by default. */
    protected void renderContent(class_332 context, int mouseX, int mouseY, float delta) {
    }
}
