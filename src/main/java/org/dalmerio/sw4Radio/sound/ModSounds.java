/*
 * Registers the mod's sound events when the class initializes, building each identifier in the
 * sw4-radio namespace and registering a sound event created from it.
 */
package org.dalmerio.sw4Radio.sound;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

import org.dalmerio.sw4Radio.Sw4Radio;

public class ModSounds {
    public static final class_3414 WHITE_NOISE = registerSound("white_noise");
    
    private static class_3414 registerSound(String id) {
        class_2960 soundId = class_2960.method_60655("sw4-radio", id);
        return class_2378.method_10230(class_7923.field_41172, soundId, class_3414.method_47908(soundId));
    }
    
    /**
     * Only logs; calling it triggers class initialization, which registers WHITE_NOISE.
     */
    public static void initialize() {
        Sw4Radio.LOGGER.debug("Registering sounds for sw4-radio");
    }
}
