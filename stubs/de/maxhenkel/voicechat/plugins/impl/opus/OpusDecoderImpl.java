// Stand-in for Simple Voice Chat's Opus decoder: real decoding through Concentus, 48 kHz mono,
// 20 ms frames of 960 samples. An empty or null frame is decoded as a lost packet.
package de.maxhenkel.voicechat.plugins.impl.opus;

import de.maxhenkel.voicechat.api.opus.OpusDecoder;

import io.github.jaredmdobson.concentus.OpusException;

import java.util.Arrays;

public final class OpusDecoderImpl implements OpusDecoder {
    private final io.github.jaredmdobson.concentus.OpusDecoder decoder;
    private boolean closed;

    public OpusDecoderImpl() {
        try {
            decoder = new io.github.jaredmdobson.concentus.OpusDecoder(OpusEncoderImpl.SAMPLE_RATE, 1);
        } catch (OpusException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public synchronized short[] decode(byte[] opusData) {
        if (closed) {
            throw new IllegalStateException("Opus decoder is closed");
        }
        short[] out = new short[OpusEncoderImpl.FRAME_SIZE];
        try {
            int samples;
            if (opusData == null || opusData.length == 0) {
                samples = decoder.decode(null, 0, 0, out, 0, OpusEncoderImpl.FRAME_SIZE, false);
            } else {
                samples = decoder.decode(opusData, 0, opusData.length, out, 0, OpusEncoderImpl.FRAME_SIZE, false);
            }
            return samples == out.length ? out : Arrays.copyOf(out, samples);
        } catch (OpusException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public synchronized void close() {
        closed = true;
    }
}
