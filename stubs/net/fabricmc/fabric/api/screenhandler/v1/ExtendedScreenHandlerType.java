// Stand-in for Fabric API's ExtendedScreenHandlerType: the opening data crosses to the client as
// bytes through the type's codec, and the client's handler is built from it.
package net.fabricmc.fabric.api.screenhandler.v1;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public class ExtendedScreenHandlerType<T extends class_1703, D> extends class_3917<T> {
    private final ExtendedFactory<T, D> factory;
    private final class_9139<? super class_9129, D> codec;

    public ExtendedScreenHandlerType(ExtendedFactory<T, D> factory, class_9139<? super class_9129, D> codec) {
        super(null);
        this.factory = factory;
        this.codec = codec;
    }

    /**
     * Encoding here and decoding in create puts the data through the codec both ways, as a real
     * connection would.
     */
    @Override
    @SuppressWarnings("unchecked")
    public byte[] openingData(class_3908 factory, class_3222 player) {
        if (!(factory instanceof ExtendedScreenHandlerFactory<?> extended)) {
            throw new IllegalArgumentException("An extended screen handler needs an ExtendedScreenHandlerFactory");
        }
        class_9129 buf = new class_9129();
        codec.encode(buf, (D) extended.getScreenOpeningData(player));
        return buf.toByteArray();
    }

    @Override
    public T create(int syncId, class_1661 inventory, byte[] data) {
        return factory.create(syncId, inventory, codec.decode(new class_9129(data)));
    }

    @FunctionalInterface
    public interface ExtendedFactory<T extends class_1703, D> {
        T create(int syncId, class_1661 inventory, D data);
    }
}
