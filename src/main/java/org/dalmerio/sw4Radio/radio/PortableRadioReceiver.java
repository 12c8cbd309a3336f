package org.dalmerio.sw4Radio.radio;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.audiochannel.StaticAudioChannel;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

import org.dalmerio.sw4Radio.Sw4Radio;
import org.dalmerio.sw4Radio.audio.JukeboxAudioCapture;
import org.dalmerio.sw4Radio.network.PortableRadioNoiseSyncPacket;
import org.dalmerio.sw4Radio.voicechat.RadioVoiceChatPlugin;

/**
 * Represents a portable radio that a player has opened.
 */
public class PortableRadioReceiver {
    private final class_3222 player;
    private float frequency; // Player's connected frequency
    private float volume;
    private boolean powered;
    
    // Audio channel for playing radio audio
    private StaticAudioChannel audioChannel;
    private UUID channelId;
    
    // Cached codecs for volume adjustment
    private OpusDecoder cachedDecoder;
    private OpusEncoder cachedEncoder;
    
    // Interference/noise level (0.0 = no noise/signal, 1.0 = full static)
    private long lastSignalTime = 0;
    private float currentNoiseLevel = 0.0f;
    private float targetNoiseLevel = 0.0f;
    /**
     * The timeout is in milliseconds and is compared against wall-clock time, not game ticks.
     */
    private static final long SIGNAL_TIMEOUT = 100;
    
    public PortableRadioReceiver(class_3222 player, float frequency, float volume) {
        this.player = player;
        this.frequency = frequency;
        this.volume = volume;
        this.powered = true;
        this.channelId = UUID.randomUUID();
        
        createAudioChannel();
        initializeCodecs();
    }
    
    private void initializeCodecs() {
        VoicechatServerApi api = RadioVoiceChatPlugin.getVoicechatServerApi();
        if (api != null) {
            try {
                this.cachedDecoder = api.createDecoder();
                this.cachedEncoder = api.createEncoder();
            } catch (Exception e) {
                Sw4Radio.LOGGER.error("Failed to initialize codecs for portable radio of {}", player.method_5477().getString());
            }
        }
    }
    
    private void createAudioChannel() {
        VoicechatServerApi api = RadioVoiceChatPlugin.getVoicechatServerApi();
        if (api == null) {
            Sw4Radio.LOGGER.warn("Cannot create audio channel for portable radio of {} - API is null", player.method_5477().getString());
            return;
        }
        
        // Register with JukeboxAudioCapture
        JukeboxAudioCapture.registerRadioChannel(channelId);
        
        // The static channel is bound to this player's voice chat connection. If the player is not
        // connected, audioChannel stays null and playAudio drops every packet.
        VoicechatConnection connection = api.getConnectionOf(player.method_5667());
        if (connection == null) {
            Sw4Radio.LOGGER.warn("Cannot create audio channel for portable radio of {} - VoiceChat connection not found", player.method_5477().getString());
            return;
        }
        
        // Use static audio channel for personal portable radio
        audioChannel = api.createStaticAudioChannel(
                channelId,
                api.fromServerLevel(player.method_51469()),
                connection
        );
        
        if (audioChannel != null) {
            audioChannel.setCategory("portable_radio");
            Sw4Radio.LOGGER.info("Created portable radio static audio channel for {}", player.method_5477().getString());
        } else {
            Sw4Radio.LOGGER.error("Failed to create portable audio channel for {}", player.method_5477().getString());
        }
    }
    
    public void update(float frequency, float volume, boolean powered) {
        this.frequency = frequency;
        this.volume = volume;
        this.powered = powered;
    }
    
    public void destroy() {
        // The channel id is registered even when no channel could be made, so unregistering,
        // codec and client cleanup run in every case.
        // Unregister from JukeboxAudioCapture
        JukeboxAudioCapture.unregisterRadioChannel(channelId);
        if (audioChannel != null) {
            try {
                audioChannel.flush();
            } catch (Exception e) {
                // Ignore
            }
            audioChannel = null;
        }
        if (cachedDecoder != null) {
            try { cachedDecoder.close(); } catch (Exception e) {}
            cachedDecoder = null;
        }
        if (cachedEncoder != null) {
            try { cachedEncoder.close(); } catch (Exception e) {}
            cachedEncoder = null;
        }
        
        // Turn off noise on the client when radio is closed
        ServerPlayNetworking.send(player, 
            new PortableRadioNoiseSyncPacket(player.method_5667(), false, 0f));
    }
    
    public void tick() {
        // When unpowered, the noise still ramps down to zero and keeps syncing, so the client
        // static fades out instead of stopping abruptly.
        if (!powered) {
            targetNoiseLevel = 0f;
            updateNoiseLevel();
            updateNoiseSync();
            return;
        }
        
        long currentTime = System.currentTimeMillis();
        // If no audio or interference update has arrived within SIGNAL_TIMEOUT ms, the target
        // snaps to full static. Playing audio and setInterferenceLevel are what refresh
        // lastSignalTime.
        if (currentTime - lastSignalTime > SIGNAL_TIMEOUT) {
            // No signal received recently
            targetNoiseLevel = 1.0f;
        }
        
        updateNoiseLevel();
        updateNoiseSync();
    }
    
    private int noiseTickCounter = 0;
    // Whether the last noise sync told the client to play, so the sync that stops it is sent too.
    private boolean noiseSyncPlaying = false;
    
    /**
     * Play audio data in this portable radio's audio channel.
     * Audio is adjusted based on radio volume AND current noise level.
     */
    public void playAudio(byte[] audioData, float sourceVolume) {
        // Read once: destroy on the server thread may clear the field while this runs on the
        // voice thread.
        StaticAudioChannel channel = audioChannel;
        if (channel == null) {
            Sw4Radio.LOGGER.debug("[PortableRadio] playAudio skipped for {}: channel={} powered={} data={}", 
                player.method_5477().getString(), false, powered, audioData != null ? audioData.length : 0);
            return;
        }
        if (!powered) {
            Sw4Radio.LOGGER.debug("[PortableRadio] playAudio skipped for {}: channel={} powered={} data={}", 
                player.method_5477().getString(), true, powered, audioData != null ? audioData.length : 0);
            return;
        }
        if (audioData == null || audioData.length == 0) {
            Sw4Radio.LOGGER.debug("[PortableRadio] playAudio skipped for {}: channel={} powered={} data={}", 
                player.method_5477().getString(), true, powered, 0);
            return;
        }
        
        // Calculate effective volume: combine radio volume, noise level, and source volume
        float voiceLevel = 1.0f - currentNoiseLevel;
        // The three factors multiply. With volume 0.8, noise 0.5 and source 1.0, the effective
        // volume is 0.4.
        float effectiveVolume = volume * voiceLevel * sourceVolume;
        
        Sw4Radio.LOGGER.debug("[PortableRadio] playAudio for {}: vol={} voiceLvl={} srcVol={} effVol={} noise={}", 
            player.method_5477().getString(), volume, voiceLevel, sourceVolume, effectiveVolume, currentNoiseLevel);
        
        // If effective volume is essentially zero, don't send audio
        if (effectiveVolume < 0.01f) {
            // Muted audio still counts as signal, so tick() does not treat a fully noisy channel
            // as silence and pin the target noise at 1.0.
            lastSignalTime = System.currentTimeMillis();
            return;
        }
        
        // Optimization: if effective volume is close to 1.0, send as is
        if (effectiveVolume >= 0.98f) {
            channel.send(audioData);
            lastSignalTime = System.currentTimeMillis();
            Sw4Radio.LOGGER.debug("[PortableRadio] Sent audio directly for {}", player.method_5477().getString());
            return;
        }
        
        // Adjust volume using PCM amplitude manipulation
        byte[] processedAudio = adjustAudioVolume(audioData, effectiveVolume);
        if (processedAudio != null) {
            channel.send(processedAudio);
            lastSignalTime = System.currentTimeMillis();
            Sw4Radio.LOGGER.debug("[PortableRadio] Sent processed audio for {}", player.method_5477().getString());
        }
    }
    
    /**
     * Adjust audio volume by decoding Opus, manipulating PCM samples, and re-encoding.
     */
    private byte[] adjustAudioVolume(byte[] opusData, float volumeMultiplier) {
        if (cachedDecoder == null || cachedEncoder == null) {
            // Codecs may be missing if the voice chat API was null at construction, so creating
            // them is retried lazily on each call until it succeeds.
            initializeCodecs(); // Retry init
            if (cachedDecoder == null || cachedEncoder == null) return null;
        }
        
        try {
            short[] pcmData = cachedDecoder.decode(opusData);
            
            // Use fixed-point math (16.16) for performance
            int volumeInt = (int)(volumeMultiplier * 65536);
            
            for (int i = 0; i < pcmData.length; i++) {
                // Multiply and shift back
                int sample = (pcmData[i] * volumeInt) >> 16;
                
                // Clamp to prevent overflow (distortion)
                pcmData[i] = (short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
            }
            
            return cachedEncoder.encode(pcmData);
        } catch (Exception e) {
            // On any codec failure null is returned, and the caller then sends nothing and leaves
            // lastSignalTime as it was.
            return null;
        }
    }
    
    /**
     * Set interference level for noise effect.
     */
    public void setInterferenceLevel(float level) {
        // An interference update also counts as a live signal and resets the timeout in tick().
        lastSignalTime = System.currentTimeMillis();
        targetNoiseLevel = level;
    }
    
    private void updateNoiseLevel() {
        float changeSpeed = 0.1f;
        if (currentNoiseLevel < targetNoiseLevel) {
            // The noise level moves at most 0.1 per tick, so going from 0 to full static takes 10
            // calls to tick().
            currentNoiseLevel = Math.min(targetNoiseLevel, currentNoiseLevel + changeSpeed);
        } else if (currentNoiseLevel > targetNoiseLevel) {
            currentNoiseLevel = Math.max(targetNoiseLevel, currentNoiseLevel - changeSpeed);
        }
    }
    
    /**
     * Only send noise sync packet every 5 ticks (4 times per second) to reduce network traffic.
     */
    private void updateNoiseSync() {
        noiseTickCounter++;
        if (noiseTickCounter < 5) return; // Only sync every 5 ticks (4 times per second)
        noiseTickCounter = 0;
        
        // The 0.01 threshold matches the one in playAudio. Smaller levels count as silent.
        boolean playNoise = currentNoiseLevel > 0.01f;
        // Calculate effective noise volume: combine noise level with user volume
        // Noise should scale with the radio's volume setting
        float effectiveNoiseVolume = currentNoiseLevel * volume * 0.5f; // 0.5 multiplier to make noise not too loud
        
        // Only send if noise is active, targetNoiseLevel is high (might start playing soon), or the
        // client still plays the noise that has just died away
        if (playNoise || targetNoiseLevel > 0.01f || noiseSyncPlaying) {
            noiseSyncPlaying = playNoise;
            ServerPlayNetworking.send(player, 
                new PortableRadioNoiseSyncPacket(
                    player.method_5667(), playNoise, effectiveNoiseVolume));
        }
    }
    
    public class_3222 getPlayer() { return player; }
    public float getFrequency() { return frequency; }
    public float getVolume() { return volume; }
    public boolean isPowered() { return powered; }
    public float getCurrentNoiseLevel() { return currentNoiseLevel; }
}
