// Stand-in for Simple Voice Chat's StaticAudioChannel: a channel heard by one connection only,
// wherever that player is.
package de.maxhenkel.voicechat.api.audiochannel;

public interface StaticAudioChannel extends AudioChannel {
}
