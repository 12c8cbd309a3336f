// Stand-in for Fabric API's ServerPlayNetworking: payloads from the server to a player's client,
// and the server's receivers for payloads from clients. Every payload crosses as bytes, through
// the codec registered for its direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static boolean hasReceiver(class_8710.class_9154<?> type) {
        return RECEIVERS.containsKey(type);
    }

    public static void send(class_3222 player, class_8710 payload) {
        byte[] bytes = PayloadTypeRegistry.encode(PayloadTypeRegistry.playS2C(), payload);
        class_310 client = class_310.method_1551();
        if (client != null && client.isPlayer(player)) {
            ClientPlayNetworking.receive(payload.method_56479(), bytes);
        } else {
            // Another player's client is not part of this host: the bytes are read back for the report.
            host.Out.line("S2C to " + player.method_5477().getString() + ": "
                    + PayloadTypeRegistry.decode(PayloadTypeRegistry.playS2C(), payload.method_56479(), bytes));
        }
    }

    /** Bytes from a player's client: read with the client-to-server codec and handed to the receiver. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void receive(class_3222 sender, class_8710.class_9154<?> type, byte[] bytes) {
        class_8710 payload = PayloadTypeRegistry.decode(PayloadTypeRegistry.playC2S(), type, bytes);
        host.Out.line("C2S from " + sender.method_5477().getString() + ": " + payload);
        PlayPayloadHandler handler = RECEIVERS.get(type);
        if (handler == null) {
            throw new IllegalStateException("No server receiver for " + type.id());
        }
        // The handler runs at once on the calling thread, whereas Fabric runs play receivers on
        // the server thread.
        handler.receive(payload, new Context() {
            @Override
            public MinecraftServer server() {
                return sender.getServer();
            }

            @Override
            public class_3222 player() {
                return sender;
            }
        });
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();

        class_3222 player();
    }
}
