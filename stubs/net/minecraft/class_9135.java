// Stand-in for Minecraft's PacketCodecs (class_9135): codecs for plain values.
package net.minecraft;

import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public class class_9135 {
    public static final class_9139<class_2540, Boolean> field_48547 = class_9139.method_56438((v, buf) -> buf.method_52964(v), class_2540::readBoolean);
    public static final class_9139<class_2540, Float> field_48552 = class_9139.method_56438((v, buf) -> buf.method_52941(v), class_2540::readFloat);
    public static final class_9139<class_2540, Integer> field_49675 = class_9139.method_56438((v, buf) -> buf.method_53002(v), class_2540::readInt);
    public static final class_9139<class_2540, Long> field_54505 = class_9139.method_56438((v, buf) -> buf.writeLong(v), class_2540::readLong);

    /**
     * In this stub the index travels as a fixed four-byte int (writeInt and readInt), unlike
     * Minecraft's indexed codec, which writes and reads it as a VarInt, so the bytes on the wire
     * differ from the game's.
     */
    public static <T> class_9139<class_2540, T> method_56375(IntFunction<T> indexToValue, ToIntFunction<T> valueToIndex) {
        return class_9139.method_56438((v, buf) -> buf.method_53002(valueToIndex.applyAsInt(v)), buf -> indexToValue.apply(buf.readInt()));
    }
}
