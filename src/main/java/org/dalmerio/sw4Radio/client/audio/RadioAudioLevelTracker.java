/*
 * Keeps the latest audio and noise level for each block position on the client. The level packet
 * receiver writes them, and the getters read them. Entries sit in a concurrent map and stay until
 * cleared one at a time or all at once. Reads of the audio level fade it out once the last update
 * is more than 100 ms old, while the noise level is returned exactly as stored. calculateLevel is
 * a separate helper that turns PCM samples into a level from 0 to 1.
 */
package org.dalmerio.sw4Radio.client.audio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;

@Environment(EnvType.CLIENT)
public class RadioAudioLevelTracker {
    private static final Map<class_2338, AudioLevelData> audioLevels = new ConcurrentHashMap<>();
    /**
     * Milliseconds after the last update before getAudioLevel starts fading; the fade itself is
     * measured over 500 ms from the update, not from this timeout.
     */
    private static final long LEVEL_TIMEOUT = 100;
    
    @Environment(EnvType.CLIENT)
    private static class AudioLevelData {
        float currentAudioLevel = 0.0f;
        float currentNoiseLevel = 0.0f;
        long lastUpdateTime = 0;
    }
    
    public static void updateAudioLevel(class_2338 pos, float audioLevel, float noiseLevel) {
        // compute runs atomically per key on ConcurrentHashMap, so the entry is created on first
        // update and all three fields are overwritten together.
        audioLevels.compute(pos, (key, data) -> {
            if (data == null) {
                data = new AudioLevelData();
            }
            data.currentAudioLevel = audioLevel;
            data.currentNoiseLevel = noiseLevel;
            data.lastUpdateTime = System.currentTimeMillis();
            return data;
        });
    }
    
    public static float getAudioLevel(class_2338 pos) {
        AudioLevelData data = audioLevels.get(pos);
        if (data == null) {
            return 0.0f;
        }
        
        long currentTime = System.currentTimeMillis();
        long timeSinceUpdate = currentTime - data.lastUpdateTime;
        
        // Example: a stored 0.5 read 300 ms after the update gives decay 0.6 and returns 0.2. From
        // 500 ms on, decay is 1 and the result is 0. Just past 100 ms the factor is already about
        // 0.8.
        if (timeSinceUpdate > LEVEL_TIMEOUT) {
            float decay = Math.min(1.0f, timeSinceUpdate / 500.0f);
            return Math.max(0.0f, data.currentAudioLevel * (1.0f - decay));
        }
        
        return data.currentAudioLevel;
    }

    public static float getNoiseLevel(class_2338 pos) {
        AudioLevelData data = audioLevels.get(pos);
        if (data == null) {
            return 0.0f;
        }

        return data.currentNoiseLevel;
    }
    
    public static void clearAudioLevel(class_2338 pos) {
        audioLevels.remove(pos);
    }
    
    public static void clearAll() {
        audioLevels.clear();
    }
    
    public static float calculateLevel(short[] pcmData) {
        if (pcmData == null || pcmData.length == 0) {
            return 0.0f;
        }

        long sum = 0;
        for (short sample : pcmData) {
            // Squares are summed in a long because one square can reach 2^30, so an int would
            // overflow after a few samples.
            sum += (long) sample * sample;
        }
        
        double rms = Math.sqrt((double) sum / pcmData.length);

        // Dividing by Short.MAX_VALUE maps the RMS to roughly 0 to 1; a run of -32768 samples
        // gives slightly above 1, which the final min caps.
        float level = (float) (rms / Short.MAX_VALUE);

        // The square root lifts quiet signals: samples all at 16384 give about 0.5 before this
        // step and about 0.707 after.
        level = (float) Math.pow(level, 0.5);

        return Math.min(1.0f, level);
    }
}
