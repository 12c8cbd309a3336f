// Stand-in for Simple Voice Chat's LocationalAudioChannel: a channel heard by every player within
// its distance of its position.
package de.maxhenkel.voicechat.api.audiochannel;

public interface LocationalAudioChannel extends AudioChannel {
    void setDistance(float distance);
}
