// Stand-in for Simple Voice Chat's VoicechatServerApi: the server side of the plugin API, handed to
// plugins in VoicechatServerStartedEvent. Implemented by plugins.impl.VoicechatServerApiImpl.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.StaticAudioChannel;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.util.UUID;

public interface VoicechatServerApi {
    void registerVolumeCategory(VolumeCategory category);

    VolumeCategory.Builder volumeCategoryBuilder();

    LocationalAudioChannel createLocationalAudioChannel(UUID channelId, ServerLevel level, Position position);

    StaticAudioChannel createStaticAudioChannel(UUID channelId, ServerLevel level, VoicechatConnection connection);

    /** Wraps a Minecraft server world (class_3218). */
    ServerLevel fromServerLevel(Object level);

    Position createPosition(double x, double y, double z);

    /** The connection of a joined player, or null for anyone else. */
    VoicechatConnection getConnectionOf(UUID player);

    /** A 48 kHz mono Opus encoder taking 20 ms frames of 960 samples. */
    OpusEncoder createEncoder();

    /** A 48 kHz mono Opus decoder giving 20 ms frames of 960 samples. */
    OpusDecoder createDecoder();
}
