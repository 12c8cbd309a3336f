// Stand-in for Fabric API's ClientPlayNetworking: the client's receivers for payloads from the
// server, and payloads from the client to the server player it plays as.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static class_3222 connection;

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static boolean hasReceiver(class_8710.class_9154<?> type) {
        return RECEIVERS.containsKey(type);
    }

    /** The server player this client plays as; its payloads go to the server as that player. */
    public static void connect(class_3222 player) {
        connection = player;
    }

    public static void send(class_8710 payload) {
        byte[] bytes = PayloadTypeRegistry.encode(PayloadTypeRegistry.playC2S(), payload);
        if (connection == null) {
            throw new IllegalStateException("The client is not connected to a server");
        }
        ServerPlayNetworking.receive(connection, payload.method_56479(), bytes);
    }

    /** Bytes from the server: read with the server-to-client codec and handed to the receiver. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void receive(class_8710.class_9154<?> type, byte[] bytes) {
        class_8710 payload = PayloadTypeRegistry.decode(PayloadTypeRegistry.playS2C(), type, bytes);
        host.Out.line("S2C to " + connection.method_5477().getString() + ": " + payload);
        PlayPayloadHandler handler = RECEIVERS.get(type);
        if (handler == null) {
            throw new IllegalStateException("No client receiver for " + type.id());
        }
        class_310 client = class_310.method_1551();
        // The handler runs at once on the calling thread, whereas Fabric runs play receivers on
        // the client thread.
        handler.receive(payload, new Context() {
            @Override
            public class_310 client() {
                return client;
            }

            @Override
            public class_746 player() {
                return client.field_1724;
            }
        });
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();

        class_746 player();
    }
}
