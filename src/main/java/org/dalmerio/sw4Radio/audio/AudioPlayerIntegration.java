/*
 * Keeps at most one TransmitterAudioPlayer per transmitter position in a concurrent map.
 * startAudio creates one only after initialize has stored the voice chat API and only while disc
 * mode is on. tick advances every player and drops those that fail isValid, while stopAudio and
 * clear stop players before dropping them.
 */
package org.dalmerio.sw4Radio.audio;

import de.maxhenkel.voicechat.api.VoicechatServerApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.dalmerio.sw4Radio.block.entity.RadioTransmitterBlockEntity;

public class AudioPlayerIntegration {
    
    private static final Map<class_2338, TransmitterAudioPlayer> audioPlayers = new ConcurrentHashMap<>();
    private static VoicechatServerApi api;

    
    public static void initialize(VoicechatServerApi voicechatApi) {
        api = voicechatApi;
    }

    
    public static void startAudio(class_3218 world, class_2338 pos, RadioTransmitterBlockEntity transmitter) {
        if (api == null) {
            return;
        }

        // Проверяем, включен ли режим пластинки
        if (!transmitter.isDiscEnabled()) {
            stopAudio(pos);
            return;
        }

        // Создаем или получаем существующий плеер
        audioPlayers.computeIfAbsent(pos, p -> new TransmitterAudioPlayer(api, world, p, transmitter));
    }

    
    public static void stopAudio(class_2338 pos) {
        TransmitterAudioPlayer player = audioPlayers.remove(pos);
        if (player != null) {
            player.stop();
        }
    }

    
    public static void tick() {
        // Обновляем всех активных плееров
        audioPlayers.entrySet().removeIf(entry -> {
            TransmitterAudioPlayer player = entry.getValue();
            
            if (!player.isValid()) {
                player.stop();
                return true;
            }
            
            player.tick();
            return false;
        });
    }

    
    public static void clear() {
        audioPlayers.values().forEach(TransmitterAudioPlayer::stop);
        audioPlayers.clear();
    }
}
