/*
 * Tracks one RadioNoiseSound per block position on the client. playNoise starts a sound for a new
 * position or retargets the volume of an existing one. stopNoise and stopAll flag sounds and drop
 * them from the map, so each ends on its next update.
 */
package org.dalmerio.sw4Radio.client.sound;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class RadioNoiseSoundManager {
    /**
     * An entry exists from playNoise until stopNoise or stopAll; once removed, the same position
     * can be started again with a new sound.
     */
    private static final Map<class_2338, RadioNoiseSound> activeSounds = new ConcurrentHashMap<>();
    
    public static void playNoise(class_2338 pos, float volume) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null) return;
        
        if (activeSounds.containsKey(pos)) {
            RadioNoiseSound existingSound = activeSounds.get(pos);
            existingSound.updateVolume(volume);
            return;
        }
        
        RadioNoiseSound sound = new RadioNoiseSound(pos, volume);
        activeSounds.put(pos, sound);
        client.method_1483().method_4873(sound);
    }
    
    public static void stopNoise(class_2338 pos) {
        RadioNoiseSound sound = activeSounds.remove(pos);
        if (sound != null) {
            sound.stopSound();
        }
    }
    
    public static void stopAll() {
        activeSounds.values().forEach(RadioNoiseSound::stopSound);
        activeSounds.clear();
    }
}
