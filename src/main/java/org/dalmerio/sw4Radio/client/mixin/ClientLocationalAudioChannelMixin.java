package org.dalmerio.sw4Radio.client.mixin;

import de.maxhenkel.voicechat.api.Position;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.dalmerio.sw4Radio.Sw4Radio;
import org.dalmerio.sw4Radio.client.audio.RadioAudioLevelTracker;

/**
 * Mixin to intercept audio playback in Simple Voice Chat
 * Uses @Pseudo to make it optional - mod works without voice chat
 * So radio visualization works when voice chat is installed
 */
@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(targets = "de/maxhenkel/voicechat/plugins/impl/audiochannel/ClientLocationalAudioChannelImpl", remap = false)
public abstract class ClientLocationalAudioChannelMixin {
    
    @Shadow(remap = false)
    protected Position location;
    
    /**
     * Injected at HEAD of play, so the level is sampled before the voice chat plugin consumes the
     * buffer; the original method still runs afterward.
     */
    @Inject(method = "play", at = @At("HEAD"), remap = false)
    private void onPlay(short[] pcmData, CallbackInfo ci) {
        // Any exception is logged and swallowed so a failure here never interrupts voice playback.
        try {
            Sw4Radio.LOGGER.debug("[Mixin] onPlay called with pcmData length: {}", 
                pcmData != null ? pcmData.length : "null");
            
            // Calculate audio level from PCM data
            if (pcmData != null && pcmData.length > 0 && location != null) {
                // Only reached with a non-empty buffer and a known location; empty or null input
                // leaves the tracker untouched.
                float level = RadioAudioLevelTracker.calculateLevel(pcmData);
                
                // Get position from audio channel
                int x = (int) Math.floor(location.getX());
                // Math.floor before the int cast maps negative coordinates to the containing
                // block, e.g. -0.5 becomes -1 rather than 0.
                int y = (int) Math.floor(location.getY());
                int z = (int) Math.floor(location.getZ());
                class_2338 pos = new class_2338(x, y, z);
                
                Sw4Radio.LOGGER.debug("[Mixin] Calculated level {} at position {}", level, pos);
                
                // Update audio level tracker
                RadioAudioLevelTracker.updateAudioLevel(pos, level, 0f);
            }
        } catch (Exception e) {
            Sw4Radio.LOGGER.error("[Mixin] Error in onPlay", e);
        }
    }
}
