// Stand-in for Simple Voice Chat's voice server: the plugins and their event handlers, the volume
// categories, one connection per joined player (with that player's client-side channels), and
// the mixins the host lists. Microphone frames go through MicrophonePacketEvent and, unless a
// handler cancels them, out as proximity voice. Everything runs on the calling thread and reports
// through host.Out.
package de.maxhenkel.voicechat.voice.server;

import de.maxhenkel.voicechat.api.ServerPlayer;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.VolumeCategory;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;
import de.maxhenkel.voicechat.plugins.impl.VoicechatServerApiImpl;
import de.maxhenkel.voicechat.plugins.impl.audiochannel.ClientLocationalAudioChannelImpl;
import de.maxhenkel.voicechat.plugins.impl.opus.OpusDecoderImpl;
import de.maxhenkel.voicechat.voice.common.LocationSoundPacket;

import host.Out;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.class_310;
import net.minecraft.class_3222;

public class Server {
    /** How far a locational channel is heard until setDistance is called. */
    public static final float DEFAULT_DISTANCE = 48.0f;

    private final VoicechatServerApi api = new VoicechatServerApiImpl(this);
    private final MixinHooks mixins = new MixinHooks();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final List<VolumeCategory> categories = new CopyOnWriteArrayList<>();
    // In joining order, so reports list listeners in that order. Guarded by this.
    private final Map<UUID, Client> clients = new LinkedHashMap<>();

    public void registerPlugins(List<VoicechatPlugin> plugins) {
        for (VoicechatPlugin plugin : plugins) {
            plugin.registerEvents(new EventRegistration() {
                @Override
                public <T> void registerEvent(Class<T> eventClass, Consumer<T> handler) {
                    handlers.add(new Handler(eventClass, event -> handler.accept(eventClass.cast(event))));
                }
            });
        }
    }

    /** The mixin classes (binary names) whose HEAD injections apply to the voice chat classes. */
    public void addMixins(List<String> mixinClassNames) {
        for (String name : mixinClassNames) {
            mixins.add(name);
        }
    }

    public void start() {
        post(new VoicechatServerStartedEvent(api));
    }

    public VoicechatServerApi getApi() {
        return api;
    }

    public List<VolumeCategory> getCategories() {
        return List.copyOf(categories);
    }

    public synchronized void connect(class_3222 player) {
        clients.put(player.method_5667(), new Client(player));
    }

    public synchronized void disconnect(UUID player) {
        clients.remove(player);
    }

    /**
     * A microphone frame from a connected player: MicrophonePacketEvent goes to every handler,
     * then, unless one cancelled it, the frame goes out as proximity voice.
     */
    public void microphone(class_3222 player, byte[] opusFrame) {
        Client client;
        synchronized (this) {
            client = clients.get(player.method_5667());
        }
        if (client == null) {
            throw new IllegalStateException(player.method_5477().getString() + " has no voice chat connection");
        }
        MicrophonePacketEvent event = new MicrophonePacketEvent(client.connection, new MicrophonePacket(opusFrame));
        post(event);
        if (event.isCancelled()) {
            return;
        }
        short[] pcm;
        synchronized (client.microphone) {
            pcm = client.microphone.decode(opusFrame);
        }
        // The frame is only reported here, unlike Simple Voice Chat, which sends it on to the
        // players within voice distance.
        Out.line("proximity voice from " + player.method_5477().getString() + " level " + formatLevel(pcm));
    }

    /** The connection of a joined player, or null. */
    public synchronized VoicechatConnection getConnection(UUID player) {
        Client client = clients.get(player);
        return client == null ? null : client.connection;
    }

    /** The connected players, in joining order. */
    public synchronized List<class_3222> getPlayers() {
        List<class_3222> players = new ArrayList<>();
        for (Client client : clients.values()) {
            players.add(client.player);
        }
        return players;
    }

    /** Kept; a category with the id of one already kept replaces it. */
    public synchronized void addCategory(VolumeCategory category) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId().equals(category.getId())) {
                categories.set(i, category);
                return;
            }
        }
        categories.add(category);
    }

    /** Delivers a locational frame to the listener's client channel for it, made on first use. */
    public void playLocational(class_3222 listener, LocationSoundPacket packet) {
        Client client;
        synchronized (this) {
            client = clients.get(listener.method_5667());
        }
        // Only the host's client plays what it hears; other players' clients are not part of it.
        class_310 game = class_310.method_1551();
        if (client == null || game == null || !game.isPlayer(listener)) {
            return;
        }
        client.channels.computeIfAbsent(packet.getChannelId(), id -> new ClientLocationalAudioChannelImpl(this))
            .receive(packet);
    }

    public MixinHooks mixins() {
        return mixins;
    }

    /** RMS of the samples over 32768, formatted %.3f. */
    public static String formatLevel(short[] pcm) {
        double sum = 0;
        for (short sample : pcm) {
            sum += (double) sample * sample;
        }
        double rms = pcm.length == 0 ? 0 : Math.sqrt(sum / pcm.length);
        return String.format(Locale.ROOT, "%.3f", rms / 32768.0);
    }

    private void post(Object event) {
        for (Handler handler : handlers) {
            if (handler.type.isInstance(event)) {
                handler.consumer.accept(event);
            }
        }
    }

    private record Handler(Class<?> type, Consumer<Object> consumer) {
    }

    private static final class Client {
        private final class_3222 player;
        private final VoicechatConnection connection;
        private final OpusDecoderImpl microphone = new OpusDecoderImpl();
        private final Map<UUID, ClientLocationalAudioChannelImpl> channels = new ConcurrentHashMap<>();

        private Client(class_3222 player) {
            this.player = player;
            this.connection = new VoicechatConnection(new ServerPlayer(player));
        }
    }
}
