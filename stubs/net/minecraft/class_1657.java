// Stand-in for Minecraft's PlayerEntity (class_1657): a player with an inventory, whose hands
// hold what its selected slot and its off-hand slot hold, and the screen handler it has open.
package net.minecraft;

import java.util.OptionalInt;
import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    public class_1703 field_7512;
    private final class_1661 inventory = new class_1661();

    protected class_1657(class_1937 world, UUID uuid, String name) {
        super(world, uuid, name);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    public class_1799 method_5998(class_1268 hand) {
        return inventory.method_5438(hand == class_1268.MAIN_HAND ? inventory.selectedSlot : class_1661.OFF_HAND_SLOT);
    }

    public void setStackInHand(class_1268 hand, class_1799 stack) {
        inventory.setStack(hand == class_1268.MAIN_HAND ? inventory.selectedSlot : class_1661.OFF_HAND_SLOT, stack);
    }

    /**
     * Opens nothing; the game's returns the new menu's sync id.
     */
    public OptionalInt method_17355(class_3908 factory) {
        return OptionalInt.empty();
    }
}
