// Stand-in for Simple Voice Chat's Opus encoder: real encoding through Concentus, 48 kHz mono,
// 20 ms frames of 960 samples. Shorter frames are padded with silence, longer ones cut.
package de.maxhenkel.voicechat.plugins.impl.opus;

import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusException;

import java.util.Arrays;

public final class OpusEncoderImpl implements OpusEncoder {
    public static final int SAMPLE_RATE = 48000;
    public static final int FRAME_SIZE = 960;
    private static final int MAX_PACKET = 1276;

    private final io.github.jaredmdobson.concentus.OpusEncoder encoder;
    private boolean closed;

    public OpusEncoderImpl() {
        try {
            encoder = new io.github.jaredmdobson.concentus.OpusEncoder(SAMPLE_RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP);
        } catch (OpusException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public synchronized byte[] encode(short[] pcm) {
        if (closed) {
            throw new IllegalStateException("Opus encoder is closed");
        }
        short[] frame = pcm.length == FRAME_SIZE ? pcm : Arrays.copyOf(pcm, FRAME_SIZE);
        byte[] out = new byte[MAX_PACKET];
        try {
            int length = encoder.encode(frame, 0, FRAME_SIZE, out, 0, MAX_PACKET);
            return Arrays.copyOf(out, length);
        } catch (OpusException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public synchronized void close() {
        closed = true;
    }
}
