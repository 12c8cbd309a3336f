// Stand-in for Minecraft's ScreenHandlerType (class_3917): builds the client's handler when a menu
// opens; a plain type sends no opening data.
package net.minecraft;

public class class_3917<T extends class_1703> {
    private final class_3918<T> factory;

    public class_3917(class_3918<T> factory) {
        this.factory = factory;
    }

    /** The bytes that go to the client with the opening menu. */
    public byte[] openingData(class_3908 factory, class_3222 player) {
        return new byte[0];
    }

    /** The client's handler, made from the opening data. */
    public T create(int syncId, class_1661 inventory, byte[] data) {
        return factory.create(syncId, inventory);
    }

    @FunctionalInterface
    public interface class_3918<T extends class_1703> {
        T create(int syncId, class_1661 inventory);
    }
}
