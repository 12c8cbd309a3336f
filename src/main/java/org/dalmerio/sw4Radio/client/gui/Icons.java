package org.dalmerio.sw4Radio.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Simple icon system using text instead of textures.
 * - Uppercase label when active, lowercase when inactive.
 */
@Environment(EnvType.CLIENT)
public class Icons {
    /**
     * Returns a fresh literal text component each call, so callers may style the result without
     * affecting other uses.
     */
    public static class_5250 microphone(boolean isActive) {
        return class_2561.method_43470(isActive ? "MIC" : "mic");
    }

    public static class_5250 disc(boolean isPlaying) {
        return class_2561.method_43470(isPlaying ? "DSC" : "dsc");
    }
}
