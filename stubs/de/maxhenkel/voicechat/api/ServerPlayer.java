// Stand-in for Simple Voice Chat's ServerPlayer: wraps the Minecraft player of a connection.
package de.maxhenkel.voicechat.api;

public final class ServerPlayer {
    private final Object player;

    public ServerPlayer(Object player) {
        this.player = player;
    }

    /** The Minecraft ServerPlayerEntity (net.minecraft.class_3222). */
    public Object getPlayer() {
        return player;
    }
}
