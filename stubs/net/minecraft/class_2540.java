// Stand-in for Minecraft's PacketByteBuf (class_2540): a byte buffer that really writes and reads
// the bytes, big-endian as netty's ByteBuf.
package net.minecraft;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class class_2540 {
    private byte[] bytes;
    private int writeIndex;
    private int readIndex;

    public class_2540() {
        this.bytes = new byte[64];
    }

    public class_2540(byte[] data) {
        this.bytes = data.clone();
        this.writeIndex = data.length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(bytes, writeIndex);
    }

    private ByteBuffer put(int size) {
        if (writeIndex + size > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writeIndex + size));
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes, writeIndex, size);
        writeIndex += size;
        return buffer;
    }

    private ByteBuffer take(int size) {
        if (readIndex + size > writeIndex) {
            throw new IndexOutOfBoundsException("read past the end of the buffer");
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes, readIndex, size);
        readIndex += size;
        return buffer;
    }

    public class_2540 method_52964(boolean value) {
        put(1).put((byte) (value ? 1 : 0));
        return this;
    }

    public class_2540 method_52941(float value) {
        put(4).putFloat(value);
        return this;
    }

    public class_2540 method_53002(int value) {
        put(4).putInt(value);
        return this;
    }

    public class_2540 writeLong(long value) {
        put(8).putLong(value);
        return this;
    }

    public boolean readBoolean() {
        return take(1).get() != 0;
    }

    public float readFloat() {
        return take(4).getFloat();
    }

    public int readInt() {
        return take(4).getInt();
    }

    public long readLong() {
        return take(8).getLong();
    }

    /**
     * Writes three 4-byte ints, 12 bytes, where Minecraft packs the position into one 8-byte long;
     * method_10811 reads the same three-int layout.
     */
    public class_2540 method_10807(class_2338 pos) {
        method_53002(pos.method_10263());
        method_53002(pos.method_10264());
        return method_53002(pos.method_10260());
    }

    public class_2338 method_10811() {
        return new class_2338(readInt(), readInt(), readInt());
    }

    /**
     * The ordinal is a fixed 4-byte int here, where Minecraft writes a VarInt; method_10818 reads
     * it the same way.
     */
    public class_2540 method_10817(Enum<?> value) {
        return method_53002(value.ordinal());
    }

    public <T extends Enum<T>> T method_10818(Class<T> type) {
        return type.getEnumConstants()[readInt()];
    }
}
