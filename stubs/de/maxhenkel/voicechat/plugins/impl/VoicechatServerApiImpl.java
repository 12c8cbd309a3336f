// Stand-in for Simple Voice Chat's server API implementation: creates channels, positions and
// codecs, and passes categories and connections through to the stand-in Server.
package de.maxhenkel.voicechat.plugins.impl;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.ServerLevel;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.VolumeCategory;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.StaticAudioChannel;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;
import de.maxhenkel.voicechat.plugins.impl.audiochannel.LocationalAudioChannelImpl;
import de.maxhenkel.voicechat.plugins.impl.audiochannel.StaticAudioChannelImpl;
import de.maxhenkel.voicechat.plugins.impl.opus.OpusDecoderImpl;
import de.maxhenkel.voicechat.plugins.impl.opus.OpusEncoderImpl;
import de.maxhenkel.voicechat.voice.server.Server;

import java.util.UUID;

public final class VoicechatServerApiImpl implements VoicechatServerApi {
    private final Server server;

    public VoicechatServerApiImpl(Server server) {
        this.server = server;
    }

    @Override
    public void registerVolumeCategory(VolumeCategory category) {
        server.addCategory(category);
    }

    @Override
    public VolumeCategory.Builder volumeCategoryBuilder() {
        return new VolumeCategory.Builder();
    }

    @Override
    public LocationalAudioChannel createLocationalAudioChannel(UUID channelId, ServerLevel level, Position position) {
        return new LocationalAudioChannelImpl(server, channelId, level, position);
    }

    @Override
    public StaticAudioChannel createStaticAudioChannel(UUID channelId, ServerLevel level, VoicechatConnection connection) {
        return new StaticAudioChannelImpl(server, channelId, level, connection);
    }

    @Override
    public ServerLevel fromServerLevel(Object level) {
        return () -> level;
    }

    @Override
    public Position createPosition(double x, double y, double z) {
        return new PositionImpl(x, y, z);
    }

    @Override
    public VoicechatConnection getConnectionOf(UUID player) {
        return server.getConnection(player);
    }

    @Override
    public OpusEncoder createEncoder() {
        return new OpusEncoderImpl();
    }

    @Override
    public OpusDecoder createDecoder() {
        return new OpusDecoderImpl();
    }
}
