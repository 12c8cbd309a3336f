/*
 * Makes random static and mixes it into Opus audio frames through the voice chat server API from
 * RadioVoiceChatPlugin. generateNoisePCM fills a 960-sample buffer with uniform random values
 * scaled by intensity. generateNoise encodes such a buffer, and addNoise decodes a frame, adds the
 * same kind of noise, clamps and re-encodes it, with each codec created per call and closed in a
 * finally block. calculateNoiseLevel turns a frequency mismatch into a level from 0 to 0.8.
 */
package org.dalmerio.sw4Radio.radio;

import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.util.Random;

import org.dalmerio.sw4Radio.voicechat.RadioVoiceChatPlugin;

public class RadioNoiseGenerator {
    private static final Random RANDOM = new Random();
    
    public static short[] generateNoisePCM(float intensity) {
        short[] noise = new short[960];
        for (int i = 0; i < noise.length; i++) {
            // nextFloat lies in [0,1), so the factor lies in [-1,1); intensity 0.5 gives samples
            // within about ±16383. Nothing clamps here, so only intensities up to 1 keep values
            // inside the short range before the cast.
            int value = (int) ((RANDOM.nextFloat() * 2.0f - 1.0f) * Short.MAX_VALUE * intensity);
            noise[i] = (short) value;
        }
        return noise;
    }
    
    public static byte[] generateNoise(float intensity) {
        VoicechatServerApi api = RadioVoiceChatPlugin.getVoicechatServerApi();
        // Returns null instead of throwing while the API is unavailable, so callers must handle a
        // missing frame.
        if (api == null) return null;
        
        short[] noisePCM = generateNoisePCM(intensity);
        OpusEncoder encoder = api.createEncoder();
        try {
            return encoder.encode(noisePCM);
        } finally {
            encoder.close();
        }
    }
    
    public static byte[] addNoise(byte[] audioData, float noiseLevel) {
        // Null, empty or non-positive noise level hands back the same array untouched.
        if (audioData == null || audioData.length == 0 || noiseLevel <= 0.0f) {
            return audioData;
        }
        
        VoicechatServerApi api = RadioVoiceChatPlugin.getVoicechatServerApi();
        if (api == null) return audioData;
        
        OpusDecoder decoder = api.createDecoder();
        short[] pcmData;
        try {
            pcmData = decoder.decode(audioData);
        } finally {
            decoder.close();
        }
        
        if (pcmData == null || pcmData.length == 0) return audioData;
        
        short[] noisyPCM = new short[pcmData.length];
        for (int i = 0; i < pcmData.length; i++) {
            int signal = pcmData[i];
            int noise = (int) ((RANDOM.nextFloat() * 2.0f - 1.0f) * Short.MAX_VALUE * noiseLevel);
            int mixed = signal + noise;
            // Clamping stops wraparound: signal 30000 plus noise 5000 becomes 32767, not a
            // negative sample.
            mixed = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mixed));
            noisyPCM[i] = (short) mixed;
        }
        
        OpusEncoder encoder = api.createEncoder();
        try {
            return encoder.encode(noisyPCM);
        } finally {
            encoder.close();
        }
    }
    
    /**
     * Piecewise-linear and continuous: 0 up to 0.1, reaching 0.15 at 0.5, 0.35 at 1.0 and 0.6 at
     * 2.0, then 0.2 more per 3 units, capped at 0.8 from 5.0 on. For example, 0.3 gives
     * 0.2/0.4*0.15 = 0.075 and 1.5 gives 0.35+0.5*0.25 = 0.475.
     */
    public static float calculateNoiseLevel(float frequencyDiff) {
        if (frequencyDiff <= 0.1f) return 0.0f;
        if (frequencyDiff <= 0.5f) return (frequencyDiff - 0.1f) / 0.4f * 0.15f;
        if (frequencyDiff <= 1.0f) return 0.15f + (frequencyDiff - 0.5f) / 0.5f * 0.2f;
        if (frequencyDiff <= 2.0f) return 0.35f + (frequencyDiff - 1.0f) / 1.0f * 0.25f;
        return Math.min(0.8f, 0.6f + (frequencyDiff - 2.0f) / 3.0f * 0.2f);
    }
}
