// Stand-in for Minecraft's WriteView (class_11372): data to save, here into an NbtCompound.
package net.minecraft;

/**
 * Only three writes exist; Minecraft's WriteView also writes strings, longs and nested views.
 */
public interface class_11372 {
    void method_71464(String key, float value);

    void method_71465(String key, int value);

    void method_71472(String key, boolean value);

    static class_11372 of(class_2487 nbt) {
        return new class_11372() {
            @Override
            public void method_71464(String key, float value) {
                nbt.method_10548(key, value);
            }

            @Override
            public void method_71465(String key, int value) {
                nbt.method_10569(key, value);
            }

            @Override
            public void method_71472(String key, boolean value) {
                nbt.method_10556(key, value);
            }
        };
    }
}
