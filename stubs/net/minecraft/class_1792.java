// Stand-in for Minecraft's Item (class_1792): an item and its settings.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final class_1793 settings;

    public class_1792(class_1793 settings) {
        this.settings = settings;
    }

    public class_1269 method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        return class_1269.PASS;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public int maxCount() {
        return settings.maxCount;
    }

    @Override
    public String toString() {
        return "Item{" + class_7923.field_41178.getId(this) + "}";
    }

    public static class class_1793 {
        private class_5321<class_1792> registryKey;
        private int maxCount = 64;
        private boolean blockPrefixedTranslationKey;

        public class_1793 method_63686(class_5321<class_1792> key) {
            this.registryKey = key;
            return this;
        }

        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public class_1793 method_63685() {
            this.blockPrefixedTranslationKey = true;
            return this;
        }

        public class_5321<class_1792> registryKey() {
            return registryKey;
        }
    }
}
