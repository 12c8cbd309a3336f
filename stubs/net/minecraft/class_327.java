// Stand-in for Minecraft's TextRenderer (class_327): the game's font is 6 pixels a character and
// 9 pixels high; the stand-in measures text the same way.
package net.minecraft;

public class class_327 {
    public final int fontHeight = 9;

    /**
     * Every character counts 6 pixels, while the game's font has glyphs of varying widths.
     */
    public int method_1727(String text) {
        return text.length() * 6;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }
}
