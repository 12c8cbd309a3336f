// Stand-in for Minecraft's MinecraftServer: one world, its players and its run folder. It has one
// thread: execute runs the task at once, or, when called from a task that is running, right after
// that task ends, as the game's server thread does.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final Path runDirectory;
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324();
    private final Queue<Runnable> queued = new ArrayDeque<>();
    private boolean running;

    public MinecraftServer(Path runDirectory) {
        this.runDirectory = runDirectory;
        this.overworld = new class_3218(this, class_2960.method_60655("minecraft", "overworld"));
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public Iterable<class_3218> method_3738() {
        return List.of(overworld);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public Path method_3831() {
        return runDirectory;
    }

    /**
     * Runs tasks on the caller's thread, while the real server queues other threads' tasks for its
     * own.
     */
    public void execute(Runnable task) {
        if (running) {
            queued.add(task);
            return;
        }
        running = true;
        try {
            task.run();
            while (!queued.isEmpty()) {
                queued.poll().run();
            }
        } finally {
            running = false;
        }
    }
}
