/*
 * Looping white-noise sound fixed at one block position, with the same stop flag and 0.05-per-call
 * volume fade as the portable variant. It uses category field_15245 and never moves.
 * RadioNoiseSoundManager creates it, changes its target through updateVolume and ends it through
 * stopSound.
 */
package org.dalmerio.sw4Radio.client.sound;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1101;
import net.minecraft.class_2338;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

import org.dalmerio.sw4Radio.sound.ModSounds;

@Environment(EnvType.CLIENT)
public class RadioNoiseSound extends class_1101 {
    private final class_2338 pos;
    private boolean shouldStop = false;
    private float targetVolume;
    
    public RadioNoiseSound(class_2338 pos, float volume) {
        super(ModSounds.WHITE_NOISE, class_3419.field_15245, class_5819.method_43047());
        this.pos = pos;
        this.field_5446 = true;
        this.field_5451 = 0;
        this.field_5442 = volume * 0.3f;
        this.targetVolume = this.field_5442;
        // Each coordinate field gets the position's value plus 0.5, set once here since
        // method_16896 never changes them.
        this.field_5439 = pos.method_10263() + 0.5;
        this.field_5450 = pos.method_10264() + 0.5;
        this.field_5449 = pos.method_10260() + 0.5;
    }
    
    @Override
    public void method_16896() {
        if (shouldStop) {
            // The sound ends on the first update after stopSound, not inside stopSound itself.
            this.method_24876();
            return;
        }
        
        // Fade the volume towards the target a little each tick
        if (Math.abs(this.field_5442 - this.targetVolume) > 0.001f) {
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
        // Only the target changes. For example, updateVolume(0.5) sets 0.15, and the current value
        // then reaches it in steps of 0.05.
        this.targetVolume = newVolume * 0.3f;
    }
    
    @Override
    public boolean method_4785() {
        return true;
    }
}
