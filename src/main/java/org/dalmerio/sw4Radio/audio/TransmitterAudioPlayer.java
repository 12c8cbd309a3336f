/*
 * Streams an audio file from a radio_music folder through one transmitter as voice chat audio.
 * loadAudio converts the first matching file to 48 kHz 16-bit mono little-endian PCM and creates
 * an Opus encoder. tick then reads 20 ms frames, encodes them and hands each to
 * RadioManager.handleTransmitterAudio under a random UUID fixed for this instance. At end of file
 * the stream reloads so the track loops, and stop closes everything and sends a zero-length
 * payload under the same UUID. AudioPlayerIntegration creates instances and, from its own tick,
 * advances them and removes those that fail isValid.
 */
package org.dalmerio.sw4Radio.audio;

import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.UUID;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.dalmerio.sw4Radio.block.entity.RadioTransmitterBlockEntity;
import org.dalmerio.sw4Radio.radio.RadioManager;

public class TransmitterAudioPlayer {
    
    private final VoicechatServerApi api;
    private final class_3218 world;
    private final class_2338 pos;
    private final RadioTransmitterBlockEntity transmitter;
    private final UUID playerId;
    
    private AudioInputStream audioStream;
    private OpusEncoder encoder;
    
    /**
     * playing becomes true only after a file has loaded, so with no folder or no matching file
     * tick does nothing.
     */
    private boolean playing = false;
    private int tickCounter = 0;
    
    private static final int SAMPLE_RATE = 48000;
    /**
     * 960 samples at 48000 Hz is 20 ms; at two bytes per mono sample each read asks for 1920
     * bytes.
     */
    private static final int FRAME_SIZE = 960; // 20ms frame
    private static final int CHANNELS = 1; // Моно

    public TransmitterAudioPlayer(VoicechatServerApi api, class_3218 world, class_2338 pos, 
                                   RadioTransmitterBlockEntity transmitter) {
        this.api = api;
        this.world = world;
        this.pos = pos;
        this.transmitter = transmitter;
        this.playerId = UUID.randomUUID();
        
        loadAudio();
    }

    
    private void loadAudio() {
        try {
            Path runDir = world.method_8503().method_3831();
            File musicDir = runDir.resolve("radio_music").toFile();
            
            // A missing folder is created and this instance stays silent: loadAudio runs again
            // only from the end-of-file path, which needs playing to be true.
            if (!musicDir.exists()) {
                musicDir.mkdirs();
                return;
            }

            // Находим первый аудио файл
            File[] audioFiles = musicDir.listFiles((dir, name) -> 
                name.toLowerCase().endsWith(".wav") || 
                name.toLowerCase().endsWith(".mp3") ||
                name.toLowerCase().endsWith(".ogg")
            );

            if (audioFiles == null || audioFiles.length == 0) {
                return;
            }

            File audioFile = audioFiles[0];
            AudioInputStream originalStream = AudioSystem.getAudioInputStream(audioFile);
            
            // Конвертируем в 48kHz 16-bit моно для Voice Chat
            AudioFormat targetFormat = new AudioFormat(
                AudioFormat.Encoding.PCM_SIGNED,
                SAMPLE_RATE,
                16,
                CHANNELS,
                CHANNELS * 2,
                SAMPLE_RATE,
                false // little-endian
            );
            
            audioStream = AudioSystem.getAudioInputStream(targetFormat, originalStream);
            // A reload at the end of the file replaces the encoder, so the old one is released.
            if (encoder != null) {
                encoder.close();
            }
            encoder = api.createEncoder();
            
            playing = true;

        } catch (UnsupportedAudioFileException | IOException e) {
            e.printStackTrace();
        }
    }

    
    public void tick() {
        if (!playing || audioStream == null || encoder == null) {
            return;
        }

        // tickCounter starts at 0, so the first tick is odd and sends two frames.
        tickCounter++;
        
        // Отправляем аудио пакеты
        // Two 50 ms ticks carry 100 ms of audio: three 20 ms frames, then two.
        if (tickCounter % 2 == 0) { // Каждые 2 тика (10 раз в секунду)
            // A frame that reaches end of file reloads and sends nothing, so the rest of this loop
            // reads from the new stream.
            for (int i = 0; i < 3; i++) {
                sendAudioFrame();
            }
        } else {
            for (int i = 0; i < 2; i++) {
                sendAudioFrame();
            }
        }
    }

    
    private void sendAudioFrame() {
        try {
            byte[] buffer = new byte[FRAME_SIZE * 2]; // 16-bit
            // read may return fewer bytes than the buffer holds; samples past bytesRead / 2 stay
            // zero, padding a short frame with silence.
            int bytesRead = audioStream.read(buffer);
            
            if (bytesRead == -1) {
                // Файл закончился - загружаем заново
                audioStream.close();
                loadAudio();
                return;
            }

            // Конвертируем байты в short[]
            short[] samples = new short[FRAME_SIZE];
            for (int i = 0; i < Math.min(bytesRead / 2, FRAME_SIZE); i++) {
                // Bytes are little-endian: 0x34 then 0x12 give (0x12 << 8) | 0x34 = 0x1234 = 4660,
                // and the high byte keeps its sign, so 0xFF, 0xFF gives -1.
                samples[i] = (short) ((buffer[i * 2 + 1] << 8) | (buffer[i * 2] & 0xFF));
            }

            // Кодируем в Opus
            byte[] encoded = encoder.encode(samples);
            
            // Передаем аудио в RadioManager для отправки на приемники
            boolean hasAntennas = transmitter.hasEnoughLightningRods();
            RadioManager.handleTransmitterAudio(
                world,
                pos,
                transmitter.getFrequency(),
                transmitter.getRange(),
                hasAntennas,
                playerId,
                encoded
            );
            
        } catch (IOException e) {
            e.printStackTrace();
            stop();
        }
    }

    
    public void stop() {
        // playing is cleared first so tick returns at once; the zero-length payload reuses
        // playerId and the transmitter's current frequency and range.
        playing = false;
        
        if (audioStream != null) {
            try {
                audioStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        if (encoder != null) {
            encoder.close();
        }
        
        // Отправляем пустой пакет для остановки трансляции
        boolean hasAntennas = transmitter.hasEnoughLightningRods();
        RadioManager.handleTransmitterAudio(
            world,
            pos,
            transmitter.getFrequency(),
            transmitter.getRange(),
            hasAntennas,
            playerId,
            new byte[0]
        );
    }

    
    public boolean isValid() {
        // Проверяем, что трансмиттер все еще на месте
        var blockEntity = world.method_8321(pos);
        // Identity comparison: if the block entity at pos has been replaced, even by a new
        // transmitter, this player no longer counts as valid.
        if (blockEntity != transmitter) {
            return false;
        }
        
        // Проверяем, что disc mode включен и трансмиттер запитан
        if (!transmitter.isDiscEnabled() || !transmitter.isPowered()) {
            return false;
        }
        
        return true;
    }
}
