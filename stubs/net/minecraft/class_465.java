// Stand-in for Minecraft's HandledScreen (class_465): a screen over a screen handler, with a
// background panel and title labels.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_25268 = 6;
    protected int field_25270;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.field_25270 = field_2779 - 94;
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    protected void method_2380(class_332 context, int mouseX, int mouseY) {
    }

    protected void method_37432() {
    }

    @Override
    public void method_25393() {
        super.method_25393();
        method_37432();
    }

    /** The dimmed background, then the panel, as the game draws a handled screen's background. */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        method_2389(context, delta, mouseX, mouseY);
    }

    /** As in the game, rendering draws the background first, then the widgets and the title. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int x = (field_22789 - field_2792) / 2;
        int y = (field_22790 - field_2779) / 2;
        method_25420(context, mouseX, mouseY, delta);
        super.method_25394(context, mouseX, mouseY, delta);
        // The game draws both titles in method_2380, which it calls; this never calls it and draws
        // only the title.
        context.method_51439(field_22793, field_22785, x + 8, y + field_25268, 0xFF404040, false);
    }
}
