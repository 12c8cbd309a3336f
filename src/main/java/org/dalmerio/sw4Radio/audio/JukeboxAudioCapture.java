/*
 * Lets transmitters pick up voice chat audio played near a jukebox. handleLocationalSound skips
 * channels registered as the mod's own radio output, looks for a playing jukebox in the 5×5×5 cube
 * around the sound, and if it finds one queues checkNearbyTransmitters on the server. That task
 * searches again. It then sends the audio to RadioManager for every transmitter in the same world
 * whose capture radius reaches the jukebox and which has disc mode on, power and a passing
 * hasEnoughLightningRods.
 */
package org.dalmerio.sw4Radio.audio;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.dalmerio.sw4Radio.Sw4Radio;
import org.dalmerio.sw4Radio.block.entity.RadioTransmitterBlockEntity;
import org.dalmerio.sw4Radio.radio.RadioManager;

public class JukeboxAudioCapture {
    
    // Set of Voice Chat channel IDs used by the mod (radio audio) - thread-safe
    private static final Set<UUID> radioChannels = ConcurrentHashMap.newKeySet();
    
    /**
     * A channel must be registered here before its audio reaches handleLocationalSound and
     * unregistered afterwards, or its ID stays filtered.
     */
    public static void registerRadioChannel(UUID channelId) {
        radioChannels.add(channelId);
    }
    
    public static void unregisterRadioChannel(UUID channelId) {
        radioChannels.remove(channelId);
    }

    
    /**
     * Every path returns false, including the error path; the only effect is the queued
     * transmitter task.
     */
    public static boolean handleLocationalSound(class_3218 world, class_243 soundPos, UUID channelId, byte[] audioData, float distance) {
        try {
            
            // Filter mod channels (radio audio) to avoid feedback loop
            if (isRadioChannel(channelId)) {
                return false;
            }
            
            // Check for jukebox before dispatching to server thread.
            class_2338 soundBlockPos = class_2338.method_49638(soundPos);
            
            // Check if sound is near a playing jukebox (radius 2)
            boolean hasJukebox = false;
            class_2338 jukeboxPos = null;
            // Each of dx, dy and dz runs from -2 to 2, giving 125 positions; the loop conditions
            // end the search at the first playing jukebox, checked from (-2, -2, -2) upward with
            // dz varying fastest.
            for (int dx = -2; dx <= 2 && !hasJukebox; dx++) {
                for (int dy = -2; dy <= 2 && !hasJukebox; dy++) {
                    for (int dz = -2; dz <= 2 && !hasJukebox; dz++) {
                        class_2338 checkPos = soundBlockPos.method_10069(dx, dy, dz);
                        if (RadioManager.isJukeboxPlaying(world, checkPos)) {
                            hasJukebox = true;
                            jukeboxPos = checkPos;
                        }
                    }
                }
            }
            
            if (!hasJukebox || jukeboxPos == null) {
                return false;
            }
            
            // Only dispatch to server thread for transmitter processing
            world.method_8503().execute(() -> {
                // The queued task looks for the jukebox again, so its result reflects the world
                // when the task runs, not when the sound arrived.
                checkNearbyTransmitters(world, soundPos, audioData, channelId);
            });
            
            // НЕ блокируем звук - пусть воспроизводится нормально
            return false;

        } catch (Exception e) {
            Sw4Radio.LOGGER.error("Error handling locational sound packet", e);
            return false;
        }
    }
    
    private static boolean isRadioChannel(UUID channelId) {
        return radioChannels.contains(channelId);
    }

    private static boolean checkNearbyTransmitters(class_3218 world, class_243 soundPos, byte[] audioData, UUID senderId) {
        // Find jukebox near the sound position
        class_2338 soundBlockPos = class_2338.method_49638(soundPos);
        
        // Проверяем есть ли джукбокс рядом (радиус 2) используя RadioManager
        boolean hasJukebox = false;
        class_2338 jukeboxPos = null;
        
        // Same 125-position cube and order as above; the inner break only leaves the dz loop, so
        // the hasJukebox checks end the other two.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    class_2338 checkPos = soundBlockPos.method_10069(dx, dy, dz);
                    if (RadioManager.isJukeboxPlaying(world, checkPos)) {
                        hasJukebox = true;
                        jukeboxPos = checkPos;
                        break;
                    }
                }
                if (hasJukebox) break;
            }
            if (hasJukebox) break;
        }
        
        if (hasJukebox && jukeboxPos != null) {
            
            // Distance is taken between the vectors built from the jukebox and transmitter
            // positions and compared directly with captureRadius: with captureRadius 8, a distance
            // of 6.0 is in range and 9.0 is not.
            class_243 jukeboxVec = class_243.method_24953(jukeboxPos);
            int transmittersFound = 0;
            int transmittersUsed = 0;
            
            // Проверяем все передатчики в мире
            for (RadioTransmitterBlockEntity transmitter : RadioManager.getAllTransmitters()) {
                // Проверяем, что передатчик в том же мире
                if (transmitter.method_10997() != world) {
                    continue;
                }
                
                class_2338 transmitterPos = transmitter.method_11016();
                double captureRadius = transmitter.getCaptureRadius();
                double distance = jukeboxVec.method_1022(class_243.method_24953(transmitterPos));
                
                Sw4Radio.LOGGER.debug("[JukeboxCapture] Checking transmitter at {} - captureRadius: {}, distance: {}", 
                    transmitterPos, captureRadius, distance);
                
                // Проверяем радиус захвата
                if (distance <= captureRadius) {
                    // transmittersFound counts every transmitter in range and transmittersUsed
                    // only those passing all three checks, so the debug message below fires when
                    // some were in range but none were used.
                    transmittersFound++;
                    
                    // Проверяем режим disc, питание и антенны по отдельности для диагностики
                    boolean discEnabled = transmitter.isDiscEnabled();
                    boolean powered = transmitter.isPowered();
                    boolean hasAntennas = transmitter.hasEnoughLightningRods();
                    
                    if (discEnabled && powered && hasAntennas) {
                        // Передаем аудио в RadioManager для обработки
                        RadioManager.handleTransmitterAudio(
                            world,
                            transmitterPos,
                            transmitter.getFrequency(),
                            transmitter.getRange(),
                            true,  // hasAntennas - уже проверено
                            senderId,
                            audioData
                        );
                        transmittersUsed++;
                    }
                }
            }
            
            if (transmittersUsed == 0 && transmittersFound > 0) {
                Sw4Radio.LOGGER.debug("[JukeboxCapture] Found {} transmitter(s) near jukebox at {}, but none were used (check disc mode, power, antennas)", 
                    transmittersFound, jukeboxPos);
            }
            
            // True once at least one transmitter has been handed the audio.
            return transmittersUsed > 0;
        }

        return false;
    }
    
    @Deprecated
    private static boolean isJukeboxPlaying(class_2338 pos) {
        // Deprecated - используем RadioManager.isJukeboxPlaying
        return false;
    }
}
