/*
 * Plays incoming Opus frames from one fixed position through a locational voice chat channel, and
 * runs a static level that rises when frames stop arriving. Audio enters through playAudio, which
 * scales each frame by receiver volume, source volume and the share left after static.
 * setInterferenceLevel sets the static target directly. tick eases currentNoiseLevel toward
 * targetNoiseLevel and sends RadioNoiseSyncPacket updates to players tracking the position, while
 * frames send RadioAudioLevelPacket updates. Each channel UUID is registered with
 * JukeboxAudioCapture while in use and unregistered before a retune replaces it or destroy runs,
 * and destroy also closes the cached codecs.
 */
package org.dalmerio.sw4Radio.radio;

import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.dalmerio.sw4Radio.Sw4Radio;
import org.dalmerio.sw4Radio.audio.JukeboxAudioCapture;
import org.dalmerio.sw4Radio.network.RadioAudioLevelPacket;
import org.dalmerio.sw4Radio.network.RadioNoiseSyncPacket;
import org.dalmerio.sw4Radio.voicechat.RadioVoiceChatPlugin;

public class RadioReceiver {
    private final class_3218 world;
    private final class_2338 pos;
    private float frequency;
    private float volume;
    private boolean powered;
    /**
     * Null when the API was unavailable or channel creation failed; playAudio then drops every
     * frame.
     */
    private LocationalAudioChannel audioChannel;
    private UUID channelId;
    /**
     * Reused across frames by adjustAudioVolume; replaced by reinitializeCodecs and closed in
     * destroy.
     */
    private OpusDecoder cachedDecoder;
    private OpusEncoder cachedEncoder;
    /**
     * Volatile because playAudio reads it from another thread while update rebuilds the channel.
     */
    private volatile boolean isRecreatingChannel = false;
    
    /**
     * Wall-clock millis of the last frame or interference report; 0 makes the next tick see no
     * signal.
     */
    private long lastSignalTime = 0;
    private float currentNoiseLevel = 0.0f;
    /**
     * currentNoiseLevel moves toward this by at most 0.1 per tick; 1.0 means full static.
     */
    private float targetNoiseLevel = 0.0f;
    private int tickCounter = 0;
    // Whether the last noise sync told clients to play, so the sync that stops it is sent too.
    private boolean noiseSyncPlaying = false;
    /**
     * Milliseconds without any frame before tick forces the static target to 1.0.
     */
    private static final long SIGNAL_TIMEOUT = 100;
    private int particleTickCounter = 0;
    private static final int PARTICLE_SPAWN_INTERVAL = 20;
    
    /**
     * Counts frames in a row that adjustAudioVolume failed on; any sent frame resets it.
     */
    private int consecutiveErrors = 0;
    private static final int MAX_CONSECUTIVE_ERRORS = 5;
    
    /**
     * Registers the fresh UUID before the channel is created under it; the channel or codecs stay
     * null if the API is not ready.
     */
    public RadioReceiver(class_3218 world, class_2338 pos, float frequency, float volume) {
        this.world = world;
        this.pos = pos;
        this.frequency = frequency;
        this.volume = volume;
        this.powered = true;
        this.channelId = UUID.randomUUID();
        JukeboxAudioCapture.registerRadioChannel(channelId);
        createAudioChannel();
        initializeCodecs();
    }
    
    private void initializeCodecs() {
        VoicechatServerApi api = RadioVoiceChatPlugin.getVoicechatServerApi();
        if (api != null) {
            try {
                cachedDecoder = api.createDecoder();
                cachedEncoder = api.createEncoder();
            } catch (Exception e) {
                Sw4Radio.LOGGER.error("Failed to initialize codecs for receiver at {}", pos);
            }
        }
    }
    
    private void createAudioChannel() {
        VoicechatServerApi api = RadioVoiceChatPlugin.getVoicechatServerApi();
        if (api == null) {
            Sw4Radio.LOGGER.warn("Cannot create audio channel for receiver at {} - API is null", pos);
            return;
        }
        
        // The channel uses the same channelId that was registered with JukeboxAudioCapture, at the
        // three pos values each plus 0.5.
        audioChannel = api.createLocationalAudioChannel(
            channelId,
            api.fromServerLevel(world),
            api.createPosition(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5)
        );
        
        if (audioChannel != null) {
            audioChannel.setCategory("radio");
            
            // Starting distance of 15; updateDistance can change it later.
            audioChannel.setDistance(15.0f);
            
            Sw4Radio.LOGGER.debug("Created audio channel for receiver at {} with ID {}, volume: {}%, distance: 15", 
                pos, channelId, (int)(volume * 100));
        } else {
            Sw4Radio.LOGGER.error("Failed to create audio channel for receiver at {}", pos);
        }
    }
    
    /**
     * Old values are compared before being overwritten so the method can tell what changed. A
     * frequency change swaps in a channel with a new UUID and resets the noise state. A volume
     * change alone only resends the static volume.
     */
    public void update(float frequency, float volume, boolean powered) {
        boolean volumeChanged = this.volume != volume;
        boolean frequencyChanged = this.frequency != frequency;
        
        this.frequency = frequency;
        this.volume = volume;
        this.powered = powered;
        
        if (frequencyChanged) {
            isRecreatingChannel = true;
            
            // Сбрасываем состояние шума СРАЗУ
            lastSignalTime = 0;
            // Zeroing lastSignalTime makes the next tick see no signal, and a target of 1.0 starts
            // the static climb at once.
            targetNoiseLevel = 1.0f;
            
            Sw4Radio.LOGGER.debug("Frequency changed at {} to {}, recreating audio channel with new UUID", pos, frequency);
            
            if (channelId != null) {
                // The old UUID is unregistered first so only the live channel stays registered.
                JukeboxAudioCapture.unregisterRadioChannel(channelId);
            }
            
            if (audioChannel != null) {
                try {
                    audioChannel.flush();
                } catch (Exception e) {
                    // Игнорируем ошибки при закрытии
                }
                audioChannel = null;
            }
            
            // Создаем новый UUID для канала
            channelId = UUID.randomUUID();
            JukeboxAudioCapture.registerRadioChannel(channelId);
            
            createAudioChannel();
            // While this flag was true, playAudio dropped incoming frames.
            isRecreatingChannel = false;
        }
        
        if (volumeChanged && !frequencyChanged) {
            Sw4Radio.LOGGER.debug("Volume changed at {} to {}", pos, volume);
            // When no static is audible there is nothing to rescale, so no packet goes out.
            if (currentNoiseLevel > 0.0f) {
                updateNoiseVolume();
            }
        }
    }
    
    public void updateDistance(float distance) {
        if (audioChannel != null) {
            audioChannel.setDistance(distance);
            Sw4Radio.LOGGER.debug("Updated distance at {} to {}", pos, distance);
        }
    }
    
    /**
     * Stops static for tracking players, unregisters the UUID, closes both codecs and flushes the
     * channel. Each close or flush error is swallowed so teardown reaches the end.
     */
    public void destroy() {
        stopNoise();
        JukeboxAudioCapture.unregisterRadioChannel(channelId);
        
        if (cachedDecoder != null) {
            try {
                cachedDecoder.close();
            } catch (Exception e) {
            }
            cachedDecoder = null;
        }
        if (cachedEncoder != null) {
            try {
                cachedEncoder.close();
            } catch (Exception e) {
            }
            cachedEncoder = null;
        }
        
        if (audioChannel != null) {
            try {
                audioChannel.flush();
            } catch (Exception e) {
            }
            audioChannel = null;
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
    
    public float getVolume() {
        return volume;
    }
    
    public boolean isPowered() {
        return powered;
    }
    
    public void playAudio(byte[] audioData) {
        playAudio(audioData, 1.0f);
    }
    
    /**
     * Example: volume 0.8, static 0.25 and source 1.0 give 0.8*0.75 = 0.6, so the frame is
     * re-encoded at 60%. Frames that are muted or sent refresh lastSignalTime and keep static from
     * rising. Frames that fail processing do not.
     */
    public void playAudio(byte[] audioData, float sourceVolume) {
        // Frames are dropped while a retune rebuilds the channel. The flag alone cannot stop the
        // server thread from clearing the field between check and send, so it is read once.
        if (isRecreatingChannel) return;
        // Later steps use only this local copy.
        LocationalAudioChannel channel = audioChannel;
        if (channel == null || !powered || audioData == null || audioData.length == 0) {
            return;
        }
        
        float voiceLevel = 1.0f - currentNoiseLevel;
        float effectiveVolume = volume * voiceLevel * sourceVolume;
        
        // Under 1% the frame is not sent, yet the signal still counts as present.
        if (effectiveVolume < 0.01f) {
            lastSignalTime = System.currentTimeMillis();
            return;
        }
        
        // Если громкость близка к 1.0 (больше 0.98), отправляем без модификации
        if (effectiveVolume >= 0.98f) {
            // The original bytes are sent unchanged, so the level is computed with a short-lived
            // decoder instead of the cached one.
            calculateAndSendAudioLevel(audioData, effectiveVolume);
            channel.send(audioData);
            
            consecutiveErrors = 0;
            lastSignalTime = System.currentTimeMillis();
            return;
        }
        
        // Иначе применяем изменение громкости
        byte[] processedAudio = adjustAudioVolume(audioData, effectiveVolume);
        
        // The failed frame is dropped; after five failures in a row the codecs are rebuilt and the
        // count starts over.
        if (processedAudio == null) {
            consecutiveErrors++;
            if (consecutiveErrors >= MAX_CONSECUTIVE_ERRORS) {
                Sw4Radio.LOGGER.error("Too many consecutive errors at {}, recreating codecs", pos);
                reinitializeCodecs();
                consecutiveErrors = 0;
            }
            return;
        }
        
        channel.send(processedAudio);
        
        consecutiveErrors = 0;
        lastSignalTime = System.currentTimeMillis();
    }
    
    /**
     * Close errors are ignored, then initializeCodecs assigns new instances when the API is
     * available.
     */
    private void reinitializeCodecs() {
        if (cachedDecoder != null) {
            try {
                cachedDecoder.close();
            } catch (Exception e) {}
        }
        if (cachedEncoder != null) {
            try {
                cachedEncoder.close();
            } catch (Exception e) {}
        }
        initializeCodecs();
    }
    
    /**
     * Retries codec creation once. Returns null when codecs are missing or any decode or encode
     * step throws, and playAudio counts that null as an error.
     */
    private byte[] adjustAudioVolume(byte[] opusData, float volumeMultiplier) {
        if (cachedDecoder == null || cachedEncoder == null) {
            initializeCodecs();
            if (cachedDecoder == null || cachedEncoder == null) {
                return null;
            }
        }
        
        try {
            short[] pcmData = cachedDecoder.decode(opusData);
            
            // The level is taken from unscaled samples with the multiplier passed separately, so
            // this must run before the loop changes pcmData in place.
            sendAudioLevelToClients(pcmData, volumeMultiplier);
            
            // Gain in 16.16 fixed point: 0.5 becomes 32768, so sample 1000 gives (1000*32768)>>16
            // = 500. With gains below 0.98 from playAudio, the product fits in an int and stays
            // within the short range.
            int volumeInt = (int)(volumeMultiplier * 65536.0f);
            for (int i = 0; i < pcmData.length; i++) {
                int sample = (pcmData[i] * volumeInt) >> 16;
                pcmData[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
            }
            
            return cachedEncoder.encode(pcmData);
        } catch (Exception e) {
            Sw4Radio.LOGGER.warn("Failed to adjust audio volume at {}: {}", pos, e.getMessage());
            return null;
        }
    }
    
    /**
     * Same rebuild as the frequency branch of update, but leaves the noise state untouched.
     */
    private void recreateChannel() {
        isRecreatingChannel = true;
        
        Sw4Radio.LOGGER.debug("Recreating audio channel at {} due to errors", pos);
        
        if (channelId != null) {
            JukeboxAudioCapture.unregisterRadioChannel(channelId);
        }
        
        if (audioChannel != null) {
            try {
                audioChannel.flush();
            } catch (Exception e) {
            }
            audioChannel = null;
        }
        
        // Создаем НОВЫЙ UUID для канала вместо использования старого
        channelId = UUID.randomUUID();
        JukeboxAudioCapture.registerRadioChannel(channelId);
        
        createAudioChannel();
        isRecreatingChannel = false;
    }
    
    /**
     * A null API or any exception skips the level packet for this frame; the decoder is closed on
     * both paths.
     */
    private void calculateAndSendAudioLevel(byte[] opusData, float volumeMultiplier) {
        OpusDecoder decoder = null;
        try {
            VoicechatServerApi api = RadioVoiceChatPlugin.getVoicechatServerApi();
            if (api == null) return;
            
            decoder = api.createDecoder();
            short[] pcmData = decoder.decode(opusData);
            
            sendAudioLevelToClients(pcmData, volumeMultiplier);
            decoder.close();
        } catch (Exception e) {
            if (decoder != null) {
                try {
                    decoder.close();
                } catch (Exception ex) {
                }
            }
        }
    }
    
    /**
     * The level is the RMS over Short.MAX_VALUE, square-rooted to lift quiet audio, times the
     * multiplier, capped at 1 and reduced by the static share. Example: RMS 8192 gives 0.25, root
     * 0.5, times 0.6 is 0.3, times (1-0.25) is 0.225. With no samples, a level of 0 is still sent.
     */
    private void sendAudioLevelToClients(short[] pcmData, float volumeMultiplier) {
        float audioLevel = 0.0f;
        
        if (pcmData != null && pcmData.length > 0) {
            long sum = 0;
            for (short sample : pcmData) {
                // Squares are summed in a long because two full-scale squares (about 1.07e9 each)
                // already pass the int range.
                sum += (long) sample * sample;
            }
            
            double rms = Math.sqrt((double) sum / pcmData.length);
            audioLevel = (float) (rms / Short.MAX_VALUE);
            
            audioLevel = (float) Math.pow(audioLevel, 0.5);
            audioLevel = Math.min(1.0f, audioLevel * volumeMultiplier);
            
            audioLevel *= (1.0f - currentNoiseLevel);
        }
        
        for (class_3222 player : PlayerLookup.tracking(world, pos)) {
            ServerPlayNetworking.send(player, new RadioAudioLevelPacket(pos, audioLevel, currentNoiseLevel));
        }
    }
    
    /**
     * Counts as a received signal, so tick keeps this target for the next SIGNAL_TIMEOUT ms
     * instead of forcing 1.0.
     */
    public void setInterferenceLevel(float interferenceLevel) {
        this.lastSignalTime = System.currentTimeMillis();
        this.targetNoiseLevel = interferenceLevel;
    }
    
    /**
     * When unpowered, static eases toward 0 and its volume is sent on every call. When powered, a
     * silence longer than SIGNAL_TIMEOUT forces the target to 1.0. Static packets go out every
     * fifth call, and a note particle every PARTICLE_SPAWN_INTERVAL calls when a signal is present
     * and static is under 0.5.
     */
    public void tick() {
        tickCounter++;
        particleTickCounter++;
        
        if (!powered) {
            targetNoiseLevel = 0.0f;
            updateNoiseLevel();
            updateNoiseVolume();
            return;
        }
        
        long currentTime = System.currentTimeMillis();
        boolean noSignal = (currentTime - lastSignalTime) > SIGNAL_TIMEOUT;
        
        if (noSignal) {
            targetNoiseLevel = 1.0f;
        }
        
        updateNoiseLevel();
        
        if (tickCounter >= 5) {
            tickCounter = 0;
            // noiseSyncPlaying lets one more packet go out after the level reaches 0, so clients
            // receive the stop.
            if (currentNoiseLevel > 0.001f || targetNoiseLevel > 0.001f || noiseSyncPlaying) {
                updateNoiseVolume();
            }
        }
        
        if (particleTickCounter >= PARTICLE_SPAWN_INTERVAL) {
            particleTickCounter = 0;
            if (!noSignal && currentNoiseLevel < 0.5f) {
                spawnNoteParticle();
            }
        }
    }
    
    private void spawnNoteParticle() {
        double x = pos.method_10263() + 0.5;
        double y = pos.method_10264() + 0.5;
        double z = pos.method_10260() + 0.5;
        
        int note = world.field_9229.method_43048(25);
        double noteValue = note / 24.0;
        
        world.method_65096(
            class_2398.field_11224,
            x, y, z,
            1,
            0.0,
            0.0,
            0.0,
            noteValue
        );
    }
    
    private void updateNoiseLevel() {
        float oldLevel = currentNoiseLevel;
        
        // A step of 0.1 per call: from silence to full static takes 10 calls, and min/max keep it
        // from overshooting the target.
        float changeSpeed = 0.1f;
        
        if (currentNoiseLevel < targetNoiseLevel) {
            currentNoiseLevel = Math.min(targetNoiseLevel, currentNoiseLevel + changeSpeed);
        } else if (currentNoiseLevel > targetNoiseLevel) {
            currentNoiseLevel = Math.max(targetNoiseLevel, currentNoiseLevel - changeSpeed);
        }
    }
    
    private void updateNoiseVolume() {
        // Static plays at half the receiver volume: static 0.6 and volume 0.8 give 0.24. A level
        // of 0.01 or less reports stopped.
        float effectiveVolume = currentNoiseLevel * volume * 0.5f;
        noiseSyncPlaying = currentNoiseLevel > 0.01f;
        
        for (class_3222 player : PlayerLookup.tracking(world, pos)) {
            ServerPlayNetworking.send(player, new RadioNoiseSyncPacket(pos, noiseSyncPlaying, effectiveVolume));
        }
    }
    
    /**
     * Zeroes both levels and sends an explicit stop with volume 0 to tracking players.
     */
    private void stopNoise() {
        currentNoiseLevel = 0.0f;
        targetNoiseLevel = 0.0f;
        
        for (class_3222 player : PlayerLookup.tracking(world, pos)) {
            ServerPlayNetworking.send(player, new RadioNoiseSyncPacket(pos, false, 0.0f));
        }
    }
    
    public boolean isOnFrequency(float targetFrequency) {
        // The match is strict and either side counts: 100.05 matches 100.0, while 100.2 does not.
        return Math.abs(frequency - targetFrequency) < 0.1f;
    }
}
