/*
 * Holds the settings of one transmitter at a fixed position: frequency, range, signal strength,
 * power, microphone and disc inputs with their volumes, and a capture radius. Its locational
 * channel comes from RadioManager.createTransmitterChannel at construction. update stores new
 * settings and, while powered, applies range as the channel distance. hasEnoughAntennas compares
 * the stacked column of two block types above the position with a need derived from signal
 * strength and range.
 */
package org.dalmerio.sw4Radio.radio;

import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public class RadioTransmitter {
    private final class_3218 world;
    private final class_2338 pos;
    private float frequency;
    private int range;
    private int signalStrength;
    private boolean powered;
    private boolean microphoneEnabled;
    private boolean discEnabled;
    private float microphoneVolume;
    private float discVolume;
    private int captureRadius;
    private LocationalAudioChannel audioChannel;
    
    /**
     * Starts powered, with both inputs on at full volume and a capture radius of 5.
     */
    public RadioTransmitter(class_3218 world, class_2338 pos, float frequency, int range, int signalStrength) {
        this.world = world;
        this.pos = pos;
        this.frequency = frequency;
        this.range = range;
        this.signalStrength = signalStrength;
        this.powered = true;
        this.microphoneEnabled = true;
        this.discEnabled = true;
        this.microphoneVolume = 1.0f;
        this.discVolume = 1.0f;
        this.captureRadius = 5;
        this.audioChannel = RadioManager.createTransmitterChannel(world, pos);
    }
    
    /**
     * The shorter overloads pass the stored input settings and capture radius through, so they
     * change only the arguments given.
     */
    public void update(float frequency, int range, int signalStrength, boolean powered) {
        update(frequency, range, signalStrength, powered, microphoneEnabled, discEnabled, microphoneVolume, discVolume, captureRadius);
    }
    
    public void update(float frequency, int range, int signalStrength, boolean powered,
                      boolean micEnabled, boolean discEnabled, float micVolume, float discVolume) {
        update(frequency, range, signalStrength, powered, micEnabled, discEnabled, micVolume, discVolume, captureRadius);
    }
    
    public void update(float frequency, int range, int signalStrength, boolean powered,
                      boolean micEnabled, boolean discEnabled, float micVolume, float discVolume, int captureRadius) {
        this.frequency = frequency;
        this.range = range;
        this.signalStrength = signalStrength;
        this.powered = powered;
        this.microphoneEnabled = micEnabled;
        this.discEnabled = discEnabled;
        this.microphoneVolume = micVolume;
        this.discVolume = discVolume;
        this.captureRadius = captureRadius;
        
        // Updates while unpowered leave the channel distance as it was.
        if (this.audioChannel != null && powered) {
            this.audioChannel.setDistance(range);
        }
    }
    
    public void destroy() {
        if (audioChannel != null) {
            // Flushes without clearing the reference, so getAudioChannel still returns it.
            audioChannel.flush();
        }
    }
    
    public class_3218 getWorld() {
        return world;
    }
    
    public class_2338 getPos() {
        return pos;
    }
    
    public float getFrequency() {
        return frequency;
    }
    
    public int getRange() {
        return range;
    }
    
    public int getSignalStrength() {
        return signalStrength;
    }
    
    public boolean isPowered() {
        return powered;
    }
    
    public boolean isMicrophoneEnabled() {
        return microphoneEnabled;
    }
    
    public boolean isDiscEnabled() {
        return discEnabled;
    }
    
    public float getMicrophoneVolume() {
        return microphoneVolume;
    }
    
    public float getDiscVolume() {
        return discVolume;
    }
    
    public int getCaptureRadius() {
        return captureRadius;
    }
    
    public LocationalAudioChannel getAudioChannel() {
        return audioChannel;
    }
    
    /**
     * Reads blocks from the world argument, not the stored field.
     */
    public boolean hasEnoughAntennas(class_3218 world) {
        class_2338 checkPos = pos.method_10084();
        int antennaCount = 0;
        
        // Count the unbroken column of antenna blocks directly above the transmitter
        for (int i = 0; i < 256; i++) {
            // The column ends where the checked position's method_10264 value reaches 320, and the
            // loop counts at most 256 blocks.
            if (checkPos.method_10264() >= 320) break;
            
            class_2680 state = world.method_8320(checkPos);
            
            // Either block type counts, and the first other block ends the count, so a gap cuts
            // off anything stacked above it.
            if (state.method_27852(class_2246.field_27171) || 
                state.method_27852(class_2246.field_61384)) {
                antennaCount++;
                checkPos = checkPos.method_10084();
            } else {
                break;
            }
        }
        
        // signalStrength plus one block per started 333.3 of range: strength 2 with range 1000
        // gives 2 + ceil(3.0003) = 6, and range 0 adds nothing.
        int requiredAntennas = signalStrength + (int) Math.ceil(range / 333.3);
        
        return antennaCount >= requiredAntennas;
    }
}
