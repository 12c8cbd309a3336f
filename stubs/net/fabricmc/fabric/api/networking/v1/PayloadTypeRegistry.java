// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Fabric's registry is an interface that also offers configuration-phase registries; only the two
 * play registries exist here.
 */
public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>("C2S");
    private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>("S2C");

    private final String direction;
    private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return S2C;
    }

    /**
     * Returns nothing here, while Fabric's register returns the registered payload type.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) {
            throw new IllegalArgumentException("Packet type " + id.id() + " is already registered for " + direction);
        }
    }

    private class_9139<? super B, ?> codec(class_8710.class_9154<?> id) {
        class_9139<? super B, ?> codec = codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Packet type " + id.id() + " is not registered for " + direction);
        }
        return codec;
    }

    /** The payload's bytes, written by the codec registered for its type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static byte[] encode(PayloadTypeRegistry<class_9129> registry, class_8710 payload) {
        class_9139 codec = registry.codec(payload.method_56479());
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        return buf.toByteArray();
    }

    /** The payload read back from its bytes by the same codec. */
    @SuppressWarnings("rawtypes")
    public static class_8710 decode(PayloadTypeRegistry<class_9129> registry, class_8710.class_9154<?> id, byte[] bytes) {
        class_9139 codec = registry.codec(id);
        return (class_8710) codec.decode(new class_9129(bytes));
    }

    public boolean isRegistered(class_8710.class_9154<?> id) {
        return codecs.containsKey(id);
    }
}
