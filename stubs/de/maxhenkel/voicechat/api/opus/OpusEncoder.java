// Stand-in for Simple Voice Chat's OpusEncoder: encodes 20 ms frames of 48 kHz mono PCM.
package de.maxhenkel.voicechat.api.opus;

public interface OpusEncoder {
    byte[] encode(short[] pcm);

    void close();
}
