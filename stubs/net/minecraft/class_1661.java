// Stand-in for Minecraft's PlayerInventory (class_1661): 36 main slots, 4 armour slots and the
// off hand, as the game's has.
package net.minecraft;

import java.util.Arrays;

public class class_1661 implements class_1263 {
    public static final int OFF_HAND_SLOT = 40;
    public int selectedSlot = 0;
    private final class_1799[] stacks = new class_1799[41];

    public class_1661() {
        Arrays.fill(stacks, class_1799.field_8037);
    }

    @Override
    public int method_5439() {
        return stacks.length;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return stacks[slot];
    }

    @Override
    public void setStack(int slot, class_1799 stack) {
        stacks[slot] = stack;
    }
}
