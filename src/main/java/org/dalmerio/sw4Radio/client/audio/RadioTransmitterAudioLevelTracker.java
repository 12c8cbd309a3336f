/*
 * Holds the latest microphone and disc levels for each transmitter block position in two
 * concurrent maps, filled by the transmitter level packet receiver. Setters clamp to 0 to 1 and
 * getters return 0 for unknown positions. Values have no timeout and stay until cleared.
 */
package org.dalmerio.sw4Radio.client.audio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;

@Environment(EnvType.CLIENT)
public class RadioTransmitterAudioLevelTracker {
    private static final Map<class_2338, Float> microphoneLevels = new ConcurrentHashMap<>();
    private static final Map<class_2338, Float> discLevels = new ConcurrentHashMap<>();
    

    public static void setMicrophoneLevel(class_2338 pos, float level) {
        microphoneLevels.put(pos, Math.max(0.0f, Math.min(1.0f, level)));
    }
    

    public static void setDiscLevel(class_2338 pos, float level) {
        discLevels.put(pos, Math.max(0.0f, Math.min(1.0f, level)));
    }
    

    public static float getMicrophoneLevel(class_2338 pos) {
        return microphoneLevels.getOrDefault(pos, 0.0f);
    }
    

    public static float getDiscLevel(class_2338 pos) {
        return discLevels.getOrDefault(pos, 0.0f);
    }
    

    /**
     * Clears both sources for one position; a later set for either source recreates only that
     * source's entry.
     */
    public static void clearLevels(class_2338 pos) {
        microphoneLevels.remove(pos);
        discLevels.remove(pos);
    }
    

    public static void clearAll() {
        microphoneLevels.clear();
        discLevels.clear();
    }
}
