// Stand-in for Simple Voice Chat's audio channel base: the channel id, the volume category and one
// decoder that measures each frame's level for the report line.
package de.maxhenkel.voicechat.plugins.impl.audiochannel;

import de.maxhenkel.voicechat.api.audiochannel.AudioChannel;
import de.maxhenkel.voicechat.plugins.impl.opus.OpusDecoderImpl;
import de.maxhenkel.voicechat.voice.server.Server;

import java.util.UUID;

public abstract class AudioChannelImpl implements AudioChannel {
    protected final Server server;
    protected final UUID channelId;
    protected String category;
    private OpusDecoderImpl levelDecoder = new OpusDecoderImpl();

    protected AudioChannelImpl(Server server, UUID channelId) {
        this.server = server;
        this.channelId = channelId;
    }

    public UUID getId() {
        return channelId;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public void setCategory(String category) {
        this.category = category;
    }

    /** Ends the stream: the next frame starts on a fresh decoder. Reports nothing. */
    @Override
    public synchronized void flush() {
        levelDecoder.close();
        levelDecoder = new OpusDecoderImpl();
    }

    /** The frame's level through this channel's decoder, formatted %.3f. */
    protected synchronized String level(byte[] opusData) {
        return Server.formatLevel(levelDecoder.decode(opusData));
    }

    protected static String categoryName(String category) {
        return category == null ? "-" : category;
    }
}
