// Stand-in for Simple Voice Chat's ClientLocationalAudioChannelImpl: the host client's side of a
// locational channel (one per channel id, kept by the Server). It decodes each frame
// with its own decoder and plays it. The mod's client mixin hooks play at HEAD; the Server applies
// it (see MixinHooks).
package de.maxhenkel.voicechat.plugins.impl.audiochannel;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.plugins.impl.PositionImpl;
import de.maxhenkel.voicechat.plugins.impl.opus.OpusDecoderImpl;
import de.maxhenkel.voicechat.voice.common.LocationSoundPacket;
import de.maxhenkel.voicechat.voice.server.Server;

import net.minecraft.class_243;

public class ClientLocationalAudioChannelImpl {
    private final Server server;
    private final OpusDecoderImpl decoder = new OpusDecoderImpl();
    protected Position location;

    public ClientLocationalAudioChannelImpl(Server server) {
        this.server = server;
    }

    public synchronized void receive(LocationSoundPacket packet) {
        class_243 at = packet.getLocation();
        location = new PositionImpl(at.x, at.y, at.z);
        play(decoder.decode(packet.getData()));
    }

    protected void play(short[] pcm) {
        // Nothing to play it on here: the mod's client mixin is what hears it.
        server.mixins().cancelledAtHead(this, "play", pcm);
    }
}
