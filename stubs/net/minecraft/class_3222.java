// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player on the server. Opening a
// screen handler factory makes its menu and opens the matching screen on the player's client.
package net.minecraft;

import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private int syncId;

    public class_3222(MinecraftServer server, class_3218 world, UUID uuid, String name) {
        super(world, uuid, name);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public class_3218 method_51469() {
        return (class_3218) getWorld();
    }

    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) {
            return OptionalInt.empty();
        }
        // Unlike the game, this stub closes no menu already open and sends no open-screen packet;
        // it replaces field_7512 and calls a local client directly.
        syncId = syncId % 100 + 1;
        class_1703 handler = factory.createMenu(syncId, method_31548(), this);
        if (handler == null) {
            return OptionalInt.empty();
        }
        field_7512 = handler;
        byte[] data = handler.getType().openingData(factory, this);
        host.Out.line("menu " + class_7923.field_41187.getId(handler.getType()) + " opened for " + method_5477().getString());
        class_310 client = class_310.method_1551();
        if (client != null && client.isPlayer(this)) {
            client.openHandledScreen(handler.getType(), syncId, factory.method_5476(), data);
        }
        return OptionalInt.of(syncId);
    }
}
