// Stand-in for Simple Voice Chat's AudioChannel: what locational and static channels share. A
// channel plays Opus frames that a plugin sends, under a volume category.
package de.maxhenkel.voicechat.api.audiochannel;

public interface AudioChannel {
    void setCategory(String category);

    void send(byte[] opusData);

    /** Ends the current stream of frames. */
    void flush();
}
