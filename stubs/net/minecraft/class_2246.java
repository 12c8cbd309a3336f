// Stand-in for Minecraft's Blocks (class_2246): the vanilla blocks the mod touches,
// registered under their ids.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10223 = register("jukebox", new class_2387(class_4970.class_2251.method_9637()));
    /**
     * Both lightning rods are plain blocks here, not Minecraft's LightningRodBlock with its
     * properties.
     */
    public static final class_2248 field_27171 = register("lightning_rod", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_61384 = register("exposed_lightning_rod", new class_2248(class_4970.class_2251.method_9637()));

    private static class_2248 register(String id, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", id), block);
    }
}
