// Stand-in for Minecraft's MinecraftClient (class_310): the one client of the host's game, its
// world, its player, its screen and its sounds. The GUI is 427 x 240, the game's at scale 2 on an
// 854 x 480 window. It has one thread, so execute runs the task at once.
package net.minecraft;

public class class_310 {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static class_310 instance;

    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private final class_1144 soundManager = new class_1144();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public void execute(Runnable task) {
        task.run();
    }

    /** Removes the old screen, then sizes and builds the new one. */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        field_1755 = null;
        if (old != null) {
            old.method_25432();
            host.Out.line("screen closed: " + old.getTitle().getString());
        }
        // Null leaves no screen here; the game shows the title screen without a world.
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
            host.Out.line("screen opened: " + screen.getTitle().getString() + " (" + screen.getClass().getSimpleName() + ")");
        }
    }

    /** One client tick: the open screen, then the sounds. */
    public void tick() {
        if (field_1755 != null) {
            field_1755.method_25393();
        }
        soundManager.tick();
    }

    public boolean isPlayer(class_1657 player) {
        return field_1724 != null && field_1724.method_5667().equals(player.method_5667());
    }

    /** A menu opened by the server: the type builds the client's handler and the registered screen shows it. */
    public void openHandledScreen(class_3917<?> type, int syncId, class_2561 title, byte[] data) {
        class_1703 handler = type.create(syncId, field_1724.method_31548(), data);
        field_1724.field_7512 = handler;
        method_1507(class_3929.create(type, handler, field_1724.method_31548(), title));
    }
}
