// Stand-in for Minecraft's ServerWorld (class_3218): the server's world; particles it spawns are
// reported by the host.
package net.minecraft;

import java.util.Locale;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_2960 id;
    private final class_3215 chunkManager = new class_3215();

    public class_3218(MinecraftServer server, class_2960 id) {
        super(false);
        this.server = server;
        this.id = id;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public class_2960 id() {
        return id;
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    /**
     * Returns count, whereas the game's returns how many players were sent the particles.
     */
    public int method_65096(class_2394 particle, double x, double y, double z, int count,
                            double deltaX, double deltaY, double deltaZ, double speed) {
        host.Out.line(String.format(Locale.ROOT, "particle %s at %.1f %.1f %.1f count %d speed %.3f",
                particle, x, y, z, count, speed));
        return count;
    }

    /** The client's view of this world: it sees the same blocks. */
    public class_638 clientView() {
        return new class_638(states, blockEntities);
    }

    @Override
    public String toString() {
        return "ServerWorld[" + id + "]";
    }
}
