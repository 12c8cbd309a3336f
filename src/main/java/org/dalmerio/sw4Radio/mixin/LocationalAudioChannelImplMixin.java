/*
 * Mixin into LocationalAudioChannelImpl that runs at the start of each broadcast call. It passes
 * the packet's location, channel id, audio bytes and distance to
 * JukeboxAudioCapture.handleLocationalSound. When that call returns true, the original broadcast
 * is cancelled and its body does not run; otherwise broadcast continues unchanged. @Pseudo with a
 * string target lets this apply to a class that need not be present at compile time.
 */
package org.dalmerio.sw4Radio.mixin;

import de.maxhenkel.voicechat.api.ServerLevel;
import de.maxhenkel.voicechat.voice.common.LocationSoundPacket;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.dalmerio.sw4Radio.Sw4Radio;
import org.dalmerio.sw4Radio.audio.JukeboxAudioCapture;

/**
 * Mixin to capture locational audio from SVC (Jukebox, etc.)
 * This allows us to redirect audio through a radio transmitter
 */
@Pseudo
@Mixin(targets = "de.maxhenkel.voicechat.plugins.impl.audiochannel.LocationalAudioChannelImpl", remap = false)
public abstract class LocationalAudioChannelImplMixin {
    
    /**
     * Shadowed from the target class so the handler can reach its level; getServerLevel() is taken
     * as Object and type-checked below.
     */
    @Shadow(remap = false)
    protected ServerLevel level;
    
    /**
     * Intercepts broadcast() method to capture audio
     */
    @Inject(method = "broadcast", at = @At("HEAD"), remap = false, cancellable = true)
    private void onBroadcast(LocationSoundPacket packet, CallbackInfo ci) {
        try {
            Object serverLevel = this.level.getServerLevel();
            // If the level is not a class_3218, the handler returns without cancelling, leaving
            // the broadcast as it was.
            if (!(serverLevel instanceof class_3218 world)) {
                return;
            }
            
            class_243 position = packet.getLocation();
            byte[] audioData = packet.getData();
            UUID channelId = packet.getChannelId();
            float distance = packet.getDistance();
            
            Sw4Radio.LOGGER.debug(
                "[Mixin] Intercepted broadcast: pos={}, channel={}, distance={}, dataSize={}",
                position, channelId, distance, audioData.length
            );
            
            boolean handledByRadio = JukeboxAudioCapture.handleLocationalSound(
                world, position, channelId, audioData, distance
            );
            
            if (handledByRadio) {
                ci.cancel();
                Sw4Radio.LOGGER.debug("[Mixin] Cancelled original broadcast - using radio transmission");
            }
            
        } catch (Exception e) {
            Sw4Radio.LOGGER.error("[Mixin] Error in broadcast interception", e);
        }
    }
}
