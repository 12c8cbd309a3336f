// Stand-in host: plays the game's part, since no real game can load the mod here. It boots a
// server with one world and a client in one process and one thread, has the loader call the mod's
// entrypoints and the voice chat stand-in start, then reads commands (see the README) and prints
// what happens through Out. Tests drive the same host through its Java methods.
package host;

import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;
import de.maxhenkel.voicechat.voice.server.Server;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.loader.Loader;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1268;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Each console line from main goes through run, which drops text after '#', splits on whitespace
 * and dispatches on the first word. An exception, including a missing argument, becomes one error
 * line and the loop goes on until stop fires SERVER_STOPPING and sets stopped. Unlike the game,
 * whose server ticks by itself every 50 ms, time here moves only when tick is called, either
 * directly or by stream. Stream sends 960-sample frames (20 ms at 48 kHz) and ticks once per 50 ms
 * of audio sent. With --datagen only the main and datagen entrypoints run, and voice and client
 * stay null.
 */
public class Host {
    private static final long TICK_MILLIS = 50;
    private static final int FRAME_SAMPLES = 960;

    public final MinecraftServer server;
    public final class_3218 world;
    public final class_310 client;
    public final Server voice;
    private long lastTick;
    private boolean stopped;

    /** Boots the game: the mod's main entrypoints, the voice chat server, the client entrypoints. */
    public Host(Path runDirectory) throws Exception {
        this(runDirectory, false);
    }

    private Host(Path runDirectory, boolean datagen) throws Exception {
        // The mod logs through slf4j; its lines go to the console beside the host's.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        Loader loader = new Loader();
        // The vanilla blocks are registered first, as the game does before it loads mods.
        class_2246.field_10124.getClass();
        server = new MinecraftServer(runDirectory);
        world = server.method_30002();
        loader.entrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        if (datagen) {
            for (DataGeneratorEntrypoint entrypoint : loader.entrypoints("fabric-datagen", DataGeneratorEntrypoint.class)) {
                entrypoint.onInitializeDataGenerator(new FabricDataGenerator());
            }
            Out.line("datagen done");
            voice = null;
            client = null;
            return;
        }
        voice = new Server();
        voice.addMixins(loader.mixinClasses());
        voice.registerPlugins(loader.entrypoints("voicechat", VoicechatPlugin.class));
        voice.start();
        client = new class_310();
        loader.entrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        Out.line("loaded " + loader.modIds() + "; blocks " + ids(class_7923.field_41175.ids())
                + "; items " + ids(class_7923.field_41178.ids()));
        Out.line("creative tab functional_blocks: " + ItemGroupEvents.entries(class_7706.field_40197));
        Out.line("voice chat categories: " + voice.getCategories().stream().map(c -> c.getId()).toList());
    }

    private static List<String> ids(Iterable<class_2960> ids) {
        List<String> list = new ArrayList<>();
        ids.forEach(id -> list.add(id.toString()));
        return list;
    }

    public static void main(String[] args) throws Exception {
        Path runDirectory = Path.of("run").toAbsolutePath();
        if (Arrays.asList(args).contains("--datagen")) {
            new Host(runDirectory, true);
            return;
        }
        Host host = new Host(runDirectory);
        Out.line("ready: type commands, one a line (stop to quit)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!host.stopped && (line = in.readLine()) != null) {
            host.run(line);
        }
    }

    /** Runs one console command; a bad command prints a one-line error and the host goes on. */
    public void run(String line) {
        int hash = line.indexOf('#');
        String[] a = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
        if (a[0].isEmpty()) {
            return;
        }
        try {
            switch (a[0]) {
                case "join" -> join(a[1], num(a[2]), num(a[3]), num(a[4]));
                case "move" -> move(a[1], num(a[2]), num(a[3]), num(a[4]));
                case "place" -> place(a[1], pos(a, 2), Arrays.copyOfRange(a, 5, a.length));
                case "break" -> breakBlock(a[1], pos(a, 2));
                case "use" -> use(a[1], pos(a, 2));
                case "give" -> give(a[1], a[2]);
                case "drop" -> drop(a[1]);
                case "useitem" -> useItem(a[1], a.length > 2 && a[2].equals("sneak"));
                case "speak" -> speak(a[1], new File(a[2]));
                case "disc" -> disc(pos(a, 1), new File(a[4]));
                case "tick" -> tick(Integer.parseInt(a[1]));
                case "screen" -> screen();
                case "click" -> click(num(a[1]), num(a[2]));
                case "drag" -> drag(num(a[1]), num(a[2]), num(a[3]), num(a[4]));
                case "screenshot" -> screenshot(new File(a[1]));
                case "close" -> close();
                case "openmenu" -> openMenu(a[1], pos(a, 2));
                case "reload" -> reload(pos(a, 1));
                case "stop" -> stop();
                default -> throw new IllegalArgumentException("unknown command " + a[0]);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Out.line("error: missing argument for " + a[0]);
        } catch (Exception e) {
            Out.line("error: " + e.getMessage());
        }
    }

    private static double num(String value) {
        return Double.parseDouble(value);
    }

    private static class_2338 pos(String[] a, int from) {
        return new class_2338(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    public class_3222 player(String name) {
        class_3222 player = server.method_3760().byName(name);
        if (player == null) {
            throw new IllegalArgumentException("unknown player " + name);
        }
        return player;
    }

    /** A player joins and connects to voice chat; the first to join is the client's player. */
    public class_3222 join(String name, double x, double y, double z) {
        if (server.method_3760().byName(name) != null) {
            throw new IllegalArgumentException(name + " is already here");
        }
        class_3222 player = new class_3222(server, world, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        player.setPos(x, y, z);
        server.method_3760().method_14571().add(player);
        voice.connect(player);
        if (client.field_1724 == null) {
            client.field_1687 = world.clientView();
            client.field_1724 = new class_746(client.field_1687, player.method_5667(), name);
            client.field_1724.setPos(x, y, z);
            ClientPlayNetworking.connect(player);
        }
        Out.line(name + " joined at " + x + " " + y + " " + z);
        return player;
    }

    public void move(String name, double x, double y, double z) {
        class_3222 player = player(name);
        player.setPos(x, y, z);
        if (client.isPlayer(player)) {
            client.field_1724.setPos(x, y, z);
        }
        Out.line(name + " moved to " + x + " " + y + " " + z);
    }

    /** Sets a block, with property values such as has_record=true. */
    public void place(String blockId, class_2338 pos, String... properties) {
        class_2248 block = class_7923.field_41175.get(class_2960.parse(blockId));
        if (block == null) {
            throw new IllegalArgumentException("unknown block " + blockId);
        }
        class_2680 state = block.method_9564();
        for (String property : properties) {
            String[] kv = property.split("=", 2);
            state = with(state, kv[0], kv.length > 1 ? kv[1] : "");
        }
        world.method_8652(pos, state, 3);
        Out.line("placed " + state + " at " + pos);
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
        return state.with(property, property.parse(value));
    }

    private static class_2680 with(class_2680 state, String name, String value) {
        for (class_2769<?> property : state.properties()) {
            if (property.name().equals(name)) {
                return with(state, property, value);
            }
        }
        throw new IllegalArgumentException(state.getBlock() + " has no property " + name);
    }

    /** The player breaks the block: onBreak, then its removal. */
    public void breakBlock(String name, class_2338 pos) {
        class_3222 player = player(name);
        class_2680 state = world.method_8320(pos);
        server.execute(() -> {
            state.getBlock().method_9576(world, pos, state, player);
            world.method_8650(pos, false);
        });
        Out.line(name + " broke " + state + " at " + pos);
    }

    /** The player uses (right-clicks) the block. */
    public void use(String name, class_2338 pos) {
        class_3222 player = player(name);
        class_2680 state = world.method_8320(pos);
        server.execute(() -> Out.line(name + " used " + state + " at " + pos + ": "
                + state.onUse(world, player, new class_3965(pos.method_46558(), pos))));
    }

    public void give(String name, String itemId) {
        class_1792 item = class_7923.field_41178.get(class_2960.parse(itemId));
        if (item == null) {
            throw new IllegalArgumentException("unknown item " + itemId);
        }
        player(name).setStackInHand(class_1268.MAIN_HAND, new class_1799(item));
        Out.line(name + " holds " + itemId);
    }

    public void drop(String name) {
        player(name).setStackInHand(class_1268.MAIN_HAND, class_1799.field_8037);
        Out.line(name + " holds nothing");
    }

    /** The player uses the item in the main hand, sneaking or not. */
    public void useItem(String name, boolean sneak) {
        class_3222 player = player(name);
        class_1799 stack = player.method_5998(class_1268.MAIN_HAND);
        if (stack.isEmpty()) {
            throw new IllegalArgumentException(name + " holds nothing");
        }
        player.setSneaking(sneak);
        try {
            server.execute(() -> Out.line(name + " used " + stack + (sneak ? " sneaking" : "") + ": "
                    + stack.method_7909().method_7836(world, player, class_1268.MAIN_HAND)));
        } finally {
            player.setSneaking(false);
        }
    }

    /** The player talks: the WAV goes to the server as 20 ms Opus microphone packets, as the game runs. */
    public void speak(String name, File wav) throws Exception {
        class_3222 player = player(name);
        Out.line(name + " speaks " + wav.getName());
        stream(wav, frame -> voice.microphone(player, frame));
    }

    /** A locational channel at the block plays the WAV, as a disc-playing voice chat addon does. */
    public void disc(class_2338 pos, File wav) throws Exception {
        VoicechatServerApi api = voice.getApi();
        LocationalAudioChannel channel = api.createLocationalAudioChannel(UUID.randomUUID(), api.fromServerLevel(world),
                api.createPosition(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5));
        Out.line("disc at " + pos + " plays " + wav.getName());
        stream(wav, channel::send);
    }

    /** Sends the WAV's 20 ms frames in time with the game: a tick after each 50 ms of audio. */
    private void stream(File wav, Consumer<byte[]> sink) throws Exception {
        short[] samples = readWav(wav);
        OpusEncoder encoder = voice.getApi().createEncoder();
        try {
            int ticks = 0;
            for (int i = 0; i * FRAME_SAMPLES < samples.length; i++) {
                sink.accept(encoder.encode(Arrays.copyOfRange(samples, i * FRAME_SAMPLES, (i + 1) * FRAME_SAMPLES)));
                while ((i + 1) * 20 >= (ticks + 1) * TICK_MILLIS) {
                    tick();
                    ticks++;
                }
            }
        } finally {
            encoder.close();
        }
    }

    /** A 48 kHz mono 16-bit WAV as samples. */
    public static short[] readWav(File wav) throws Exception {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(wav)) {
            AudioFormat f = in.getFormat();
            if (f.getSampleRate() != 48000 || f.getChannels() != 1 || f.getSampleSizeInBits() != 16) {
                throw new IllegalArgumentException(wav.getName() + " is not 48 kHz mono 16-bit");
            }
            byte[] bytes = in.readAllBytes();
            short[] samples = new short[bytes.length / 2];
            for (int i = 0; i < samples.length; i++) {
                int lo = bytes[2 * i] & 0xFF;
                int hi = bytes[2 * i + 1];
                samples[i] = (short) (f.isBigEndian() ? (lo << 8) | (hi & 0xFF) : (hi << 8) | lo);
            }
            return samples;
        }
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            tick();
        }
    }

    /** One server tick, 50 ms after the last, then a client tick (its screen and sounds). */
    public void tick() {
        long wait = lastTick + TICK_MILLIS - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastTick = System.currentTimeMillis();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        // The client's open menu gets the server's properties, as the game syncs them each tick.
        for (class_3222 player : server.method_3760().method_14571()) {
            class_1703 menu = client.isPlayer(player) ? client.field_1724.field_7512 : null;
            if (player.field_7512 != null && menu != null && menu.syncId == player.field_7512.syncId) {
                player.field_7512.syncProperties(menu);
            }
        }
        client.tick();
    }

    private class_437 openScreen() {
        if (client.field_1755 == null) {
            throw new IllegalStateException("no screen is open");
        }
        return client.field_1755;
    }

    public void screen() {
        class_437 screen = openScreen();
        Out.line("screen " + screen.getTitle().getString() + " (" + screen.getClass().getSimpleName() + ")");
        for (class_364 child : screen.children()) {
            if (child instanceof class_339 widget) {
                Out.line("  " + widget.describe());
            }
        }
    }

    /** A mouse click (press and release) on the open screen, in GUI coordinates. */
    public void click(double x, double y) {
        class_437 screen = openScreen();
        boolean handled = screen.method_25402(x, y, 0);
        screen.method_25406(x, y, 0);
        Out.line("click at " + x + " " + y + (handled ? "" : ": nothing there"));
    }

    /** Press at the first point, drag to the second, release. */
    public void drag(double x1, double y1, double x2, double y2) {
        class_437 screen = openScreen();
        boolean handled = screen.method_25402(x1, y1, 0);
        screen.method_25403(x2, y2, 0, x2 - x1, y2 - y1);
        screen.method_25406(x2, y2, 0);
        Out.line("drag from " + x1 + " " + y1 + " to " + x2 + " " + y2 + (handled ? "" : ": nothing there"));
    }

    public void screenshot(File png) throws Exception {
        class_437 screen = openScreen();
        BufferedImage image = new BufferedImage(class_310.GUI_WIDTH, class_310.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        screen.method_25394(new class_332(image), -1, -1, 0);
        ImageIO.write(image, "png", png);
        Out.line("screenshot " + png);
    }

    public void close() {
        openScreen();
        client.method_1507(null);
    }

    /** The player opens the block entity there as a screen handler factory. */
    public void openMenu(String name, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        class_3908 factory = state.getBlock().method_17454(state, world, pos);
        if (factory == null) {
            throw new IllegalArgumentException("no screen handler factory at " + pos);
        }
        class_3222 player = player(name);
        server.execute(() -> {
            if (player.method_17355(factory).isEmpty()) {
                Out.line(factory.method_5476().getString() + " builds no menu");
            }
        });
    }

    /** What a save writes for the block entity there. */
    public class_2487 save(class_2338 pos) {
        class_2586 entity = world.method_8321(pos);
        if (entity == null) {
            throw new IllegalArgumentException("no block entity at " + pos);
        }
        class_2487 nbt = new class_2487();
        entity.write(class_11372.of(nbt));
        return nbt;
    }

    /**
     * As on a chunk reload: the block entity there is removed, its type makes a new one, which
     * reads the data and then gets the world (the game's order).
     */
    public void load(class_2338 pos, class_2487 nbt) {
        class_2586 old = world.removeBlockEntity(pos);
        if (old == null) {
            throw new IllegalArgumentException("no block entity at " + pos);
        }
        class_2586 entity = old.getType().instantiate(pos, world.method_8320(pos));
        entity.read(class_11368.of(nbt));
        world.addBlockEntity(entity);
        Out.line("reloaded " + world.method_8320(pos) + " at " + pos + " with " + nbt);
    }

    public void reload(class_2338 pos) {
        load(pos, save(pos));
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        stopped = true;
        Out.line("server stopped");
    }
}
