// Stand-in for Minecraft's ReadView (class_11368): saved data to read, here over an NbtCompound.
package net.minecraft;

/**
 * Only three reads exist; Minecraft's ReadView also reads strings, optionals and nested views.
 */
public interface class_11368 {
    float method_71423(String key, float fallback);

    int method_71424(String key, int fallback);

    boolean method_71433(String key, boolean fallback);

    static class_11368 of(class_2487 nbt) {
        return new class_11368() {
            @Override
            public float method_71423(String key, float fallback) {
                return nbt.method_10583(key).orElse(fallback);
            }

            @Override
            public int method_71424(String key, int fallback) {
                return nbt.getInt(key).orElse(fallback);
            }

            @Override
            public boolean method_71433(String key, boolean fallback) {
                return nbt.method_10577(key).orElse(fallback);
            }
        };
    }
}
