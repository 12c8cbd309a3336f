// Stand-in for Simple Voice Chat's LocationalAudioChannelImpl: send wraps each frame in a
// LocationSoundPacket and broadcast delivers it to every connected player in the same world within
// the channel's distance; the host's own client plays it. The mod's mixin hooks broadcast at HEAD;
// the Server applies it (see MixinHooks).
package de.maxhenkel.voicechat.plugins.impl.audiochannel;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.ServerLevel;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.voice.common.LocationSoundPacket;
import de.maxhenkel.voicechat.voice.server.Server;

import host.Out;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_3222;

public class LocationalAudioChannelImpl extends AudioChannelImpl implements LocationalAudioChannel {
    protected ServerLevel level;
    protected Position position;
    protected float distance = Server.DEFAULT_DISTANCE;

    public LocationalAudioChannelImpl(Server server, UUID channelId, ServerLevel level, Position position) {
        super(server, channelId);
        this.level = level;
        this.position = position;
    }

    public float getDistance() {
        return distance;
    }

    @Override
    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Override
    public void send(byte[] opusData) {
        class_243 location = new class_243(position.getX(), position.getY(), position.getZ());
        broadcast(new LocationSoundPacket(channelId, location, opusData, distance, category));
    }

    protected void broadcast(LocationSoundPacket packet) {
        if (server.mixins().cancelledAtHead(this, "broadcast", packet)) {
            return;
        }
        Object world = level.getServerLevel();
        class_243 location = packet.getLocation();
        List<String> heardBy = new ArrayList<>();
        for (class_3222 player : server.getPlayers()) {
            if (player.method_51469() != world) {
                continue;
            }
            class_243 at = new class_243(player.method_23317(), player.method_23318(), player.method_23321());
            if (at.method_1022(location) > packet.getDistance()) {
                continue;
            }
            server.playLocational(player, packet);
            heardBy.add(player.method_5477().getString());
        }
        // Besides delivering the frame, this stub writes a report line with category, position,
        // decoded level and listeners, which Simple Voice Chat does not; the tests read these
        // lines.
        Out.line(String.format(Locale.ROOT, "frame %s at %.1f %.1f %.1f level %s heard by %s",
            categoryName(packet.getCategory()), location.x, location.y, location.z, level(packet.getData()),
            heardBy.isEmpty() ? "nobody" : String.join(",", heardBy)));
    }
}
