/*
 * Keeps at most one looping white-noise sound per player UUID on the client, creating it on the
 * first playNoise call and only retargeting its volume on later calls. Stopping takes two steps:
 * the manager drops the entry from the shared map and flags the sound, and the sound ends itself
 * on its next method_16896 call through method_24876. Each sound eases its volume by 0.05 per call
 * toward 0.3 times the requested level. When its UUID matches the client's field_1724 player, it
 * also copies that player's position.
 */
package org.dalmerio.sw4Radio.client.sound;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1101;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.class_746;

import org.dalmerio.sw4Radio.sound.ModSounds;

/**
 * Manages white noise sounds for portable radios
 */
@Environment(EnvType.CLIENT)
public class PortableRadioNoiseSoundManager {
    /**
     * Shared by all calls; a key stays present from the first playNoise until stopNoise or stopAll
     * removes it, so a playNoise after a stop builds a fresh sound rather than reviving the
     * flagged one.
     */
    private static final Map<UUID, PortableRadioNoiseSound> activeSounds = new ConcurrentHashMap<>();
    
    /**
     * Play white noise for a portable radio
     */
    public static void playNoise(UUID playerUuid, float volume) {
        class_310 client = class_310.method_1551();
        // Without a client or its field_1687 the call does nothing and records nothing, so a later
        // call will try again.
        if (client == null || client.field_1687 == null) {
            return;
        }
        
        // An existing entry keeps playing and only its target changes, so repeated calls never
        // stack a second sound for the same UUID.
        if (activeSounds.containsKey(playerUuid)) {
            PortableRadioNoiseSound existingSound = activeSounds.get(playerUuid);
            existingSound.updateVolume(volume);
            return;
        }
        
        PortableRadioNoiseSound sound = new PortableRadioNoiseSound(playerUuid, volume);
        activeSounds.put(playerUuid, sound);
        client.method_1483().method_4873(sound);
    }
    
    /**
     * Stop white noise for a player
     */
    public static void stopNoise(UUID playerUuid) {
        // remove returns null for an unknown or already stopped UUID, and then nothing else
        // happens.
        PortableRadioNoiseSound sound = activeSounds.remove(playerUuid);
        if (sound != null) {
            sound.stopSound();
        }
    }
    
    /**
     * Stop all noise sounds
     */
    public static void stopAll() {
        // Each sound is flagged first, then the map is emptied; the flagged sounds finish on their
        // own next update.
        activeSounds.values().forEach(PortableRadioNoiseSound::stopSound);
        activeSounds.clear();
    }
    
    @Environment(EnvType.CLIENT)
    private static class PortableRadioNoiseSound extends class_1101 {
        private final UUID playerUuid;
        /**
         * Set once by stopSound and never cleared; checked at the top of every update.
         */
        private boolean shouldStop = false;
        /**
         * Already scaled by 0.3; field_5442 moves toward it step by step.
         */
        private float targetVolume;
        
        public PortableRadioNoiseSound(UUID playerUuid, float volume) {
            super(ModSounds.WHITE_NOISE, class_3419.field_15248, class_5819.method_43047());
            this.playerUuid = playerUuid;
            this.field_5446 = true;
            this.field_5451 = 0;
            // For example, a requested volume of 1.0 starts at 0.3, with no fade-in because the
            // target starts equal.
            this.field_5442 = volume * 0.3f;
            this.targetVolume = this.field_5442;
        }
        
        @Override
        public void method_16896() {
            if (shouldStop) {
                this.method_24876();
                return;
            }
            
            class_746 player = class_310.method_1551().field_1724;
            // Position is copied only when the local player is the one this sound belongs to; for
            // any other UUID the coordinate fields keep what they held.
            if (player != null && player.method_5667().equals(playerUuid)) {
                this.field_5439 = player.method_23317();
                this.field_5450 = player.method_23318();
                this.field_5449 = player.method_23321();
            }
            
            // Fade the volume towards the target a little each tick
            if (Math.abs(this.field_5442 - this.targetVolume) > 0.001f) {
                // Step per call. For example, going from 0.3 down to 0.1 takes four calls: 0.25,
                // 0.2, 0.15, 0.1. The min and max clamp the last step so it lands on the target
                // instead of passing it.
                float changeSpeed = 0.05f;
                
                if (this.field_5442 < this.targetVolume) {
                    this.field_5442 = Math.min(this.targetVolume, this.field_5442 + changeSpeed);
                } else {
                    this.field_5442 = Math.max(this.targetVolume, this.field_5442 - changeSpeed);
                }
            }
        }
        
        public void stopSound() {
            this.shouldStop = true;
        }
        
        public void updateVolume(float newVolume) {
            // The actual volume follows this target in method_16896()
            this.targetVolume = newVolume * 0.3f;
        }
        
        @Override
        public boolean method_4785() {
            return true;
        }
    }
}
