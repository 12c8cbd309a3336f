// Stand-in for Minecraft's Item (class_1792): an item and its settings.
package net.minecraft;

public class class_1792 implements class_1935 {
    public class_1792(class_1793 settings) {
    }

    public class_1269 method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        return class_1269.PASS;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    @Override
    public String toString() {
        return "Item{" + class_7923.field_41178.getId(this) + "}";
    }

    /** The stand-in needs none of the settings: the id comes from the registry. */
    public static class class_1793 {
        public class_1793 method_63686(class_5321<class_1792> key) {
            return this;
        }

        /**
         * Ignored here; the game sets the item's maximum stack size.
         */
        public class_1793 method_7889(int maxCount) {
            return this;
        }

        public class_1793 method_63685() {
            return this;
        }
    }
}
