/*
 * Keeps server-side registries of fixed transmitters, fixed receivers and per-player portable
 * receivers, and routes audio from a transmitter to every receiver that can hear it. Voice packets
 * go through handleMicrophonePacket, which picks the nearest powered transmitter whose capture
 * radius contains the speaking player; disc audio goes through handleTransmitterAudio. Both paths
 * filter receivers by world, distance and a frequency window that widens with signal strength.
 * They set an interference level from the frequency offset and from competing transmitters, then
 * pass the Opus data on. The three static maps are shared by every caller. tick, tickPortable and
 * tickAudio are meant to be driven from server ticks, and cleanup destroys and empties all three
 * maps.
 */
package org.dalmerio.sw4Radio.radio;

import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2387;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.dalmerio.sw4Radio.Sw4Radio;
import org.dalmerio.sw4Radio.audio.AudioPlayerIntegration;
import org.dalmerio.sw4Radio.audio.JukeboxAudioCapture;
import org.dalmerio.sw4Radio.block.entity.RadioTransmitterBlockEntity;
import org.dalmerio.sw4Radio.item.PortableRadioReceiverItem;
import org.dalmerio.sw4Radio.network.RadioTransmitterAudioLevelPacket;
import org.dalmerio.sw4Radio.voicechat.RadioVoiceChatPlugin;

public class RadioManager {
    
    /**
     * Fixed transmitters keyed by block position. ConcurrentHashMap lets the loops below iterate
     * while other calls add or remove entries without a ConcurrentModificationException.
     */
    private static final Map<class_2338, RadioTransmitter> transmitters = new ConcurrentHashMap<>();
    /**
     * Fixed receivers keyed by block position; at most one receiver per position.
     */
    private static final Map<class_2338, RadioReceiver> receivers = new ConcurrentHashMap<>();
    /**
     * Portable receivers keyed by player UUID, so each player has at most one entry.
     */
    private static final Map<UUID, PortableRadioReceiver> portableReceivers = new ConcurrentHashMap<>();
    
    /**
     * When voice chat is unavailable this only logs a warning, so later update and get calls for
     * this position find nothing and do nothing.
     */
    public static void registerTransmitter(class_3218 world, class_2338 pos, float frequency, int range, int signalStrength) {
        if (!Sw4Radio.isVoiceChatAvailable()) {
            Sw4Radio.LOGGER.warn("Cannot register transmitter - Voice Chat not available");
            return;
        }
        
        RadioTransmitter transmitter = new RadioTransmitter(world, pos, frequency, range, signalStrength);
        // An existing entry at the same position is overwritten by put; destroy is called only
        // from unregisterTransmitter and cleanup.
        transmitters.put(pos, transmitter);
        Sw4Radio.LOGGER.debug("Registered radio transmitter at {} with frequency {} MHz, range {}, signal strength {}", pos, frequency, range, signalStrength);
    }
    
    public static void unregisterTransmitter(class_2338 pos) {
        // Removal and destroy happen only for a known position, so a second call or an unknown
        // position is harmless.
        RadioTransmitter transmitter = transmitters.remove(pos);
        if (transmitter != null) {
            transmitter.destroy();
            Sw4Radio.LOGGER.debug("Unregistered radio transmitter at {}", pos);
        }
    }
    
    /**
     * Mirrors registerTransmitter: warns and returns when voice chat is unavailable, otherwise
     * overwrites any entry at the same position.
     */
    public static void registerReceiver(class_3218 world, class_2338 pos, float frequency, float volume) {
        if (!Sw4Radio.isVoiceChatAvailable()) {
            Sw4Radio.LOGGER.warn("Cannot register receiver - Voice Chat not available");
            return;
        }
        
        RadioReceiver receiver = new RadioReceiver(world, pos, frequency, volume);
        receivers.put(pos, receiver);
        Sw4Radio.LOGGER.debug("Registered radio receiver at {} with frequency {} MHz, volume {}", pos, frequency, volume);
    }
    
    public static void unregisterReceiver(class_2338 pos) {
        // Unknown positions are ignored; a receiver that is found is destroyed only after it has
        // left the map.
        RadioReceiver receiver = receivers.remove(pos);
        if (receiver != null) {
            receiver.destroy();
            Sw4Radio.LOGGER.debug("Unregistered radio receiver at {}", pos);
        }
    }
    
    /**
     * Shorthand with both sources enabled, volumes of 1.0 and a capture radius of 5.
     */
    public static void updateTransmitter(class_2338 pos, float frequency, int range, int signalStrength, boolean powered) {
        updateTransmitter(pos, frequency, range, signalStrength, powered, true, true, 1.0f, 1.0f, 5);
    }
    
    /**
     * Same as the full overload, but the capture radius is fixed at 5.
     */
    public static void updateTransmitter(class_2338 pos, float frequency, int range, int signalStrength, boolean powered, 
                                        boolean micEnabled, boolean discEnabled, float micVolume, float discVolume) {
        updateTransmitter(pos, frequency, range, signalStrength, powered, micEnabled, discEnabled, micVolume, discVolume, 5);
    }
    
    public static void updateTransmitter(class_2338 pos, float frequency, int range, int signalStrength, boolean powered, 
                                        boolean micEnabled, boolean discEnabled, float micVolume, float discVolume, int captureRadius) {
        // If nothing is registered at pos, for example because registration was skipped without
        // voice chat, the update is dropped silently.
        RadioTransmitter transmitter = transmitters.get(pos);
        if (transmitter != null) {
            transmitter.update(frequency, range, signalStrength, powered, micEnabled, discEnabled, micVolume, discVolume, captureRadius);
        }
    }

    /**
     * Frequency, volume and powered state are passed through unchanged; an unknown position is
     * ignored.
     */
    public static void updateReceiver(class_2338 pos, float frequency, float volume, boolean powered) {
        RadioReceiver receiver = receivers.get(pos);
        if (receiver != null) {
            receiver.update(frequency, volume, powered);
        }
    }

    /**
     * Passes the distance through to the receiver at pos and does nothing when none is registered.
     */
    public static void updateReceiverDistance(class_2338 pos, float distance) {
        RadioReceiver receiver = receivers.get(pos);
        if (receiver != null) {
            receiver.updateDistance(distance);
        }
    }
    
    /**
     * Returns null when no transmitter is registered at pos.
     */
    public static RadioTransmitter getTransmitter(class_2338 pos) {
        return transmitters.get(pos);
    }

    /**
     * Returns null when no receiver is registered at pos.
     */
    public static RadioReceiver getReceiver(class_2338 pos) {
        return receivers.get(pos);
    }
    
    // ==================== Portable Receivers ====================
    
    public static void registerPortableReceiver(class_3222 player, float frequency, float volume) {
        // Returns without logging, unlike the block registrations, so tickPortable retries on each
        // call while voice chat stays unavailable.
        if (!Sw4Radio.isVoiceChatAvailable()) {
            return;
        }
        // A second registration for the same player updates the existing receiver and forces it
        // powered instead of creating another one.
        PortableRadioReceiver existing = portableReceivers.get(player.method_5667());
        if (existing != null) {
            // Already registered - just update settings
            existing.update(frequency, volume, true);
            return;
        }
        // New receivers are keyed by the player's UUID from method_5667, the same key that
        // unregisterPortableReceiver and tickPortable use.
        PortableRadioReceiver receiver = new PortableRadioReceiver(player, frequency, volume);
        portableReceivers.put(player.method_5667(), receiver);
        Sw4Radio.LOGGER.info("[RadioManager] Registered portable radio for {} (freq={} MHz, vol={}) - total portable: {}",
            player.method_5477().getString(), frequency, volume, portableReceivers.size());
    }
    
    /**
     * Removes by UUID and destroys only if an entry existed; the log reports the remaining count.
     */
    public static void unregisterPortableReceiver(UUID playerUuid) {
        PortableRadioReceiver receiver = portableReceivers.remove(playerUuid);
        if (receiver != null) {
            receiver.destroy();
            Sw4Radio.LOGGER.info("[RadioManager] Unregistered portable radio for player {} - total portable: {}",
                playerUuid, portableReceivers.size());
        }
    }
    
    /**
     * Ignored when the player has no registered portable receiver.
     */
    public static void updatePortableReceiver(UUID playerUuid, float frequency, float volume, boolean powered) {
        PortableRadioReceiver receiver = portableReceivers.get(playerUuid);
        if (receiver != null) {
            receiver.update(frequency, volume, powered);
        }
    }
    
    /**
     * Returns null when the player has no portable receiver.
     */
    public static PortableRadioReceiver getPortableReceiver(UUID playerUuid) {
        return portableReceivers.get(playerUuid);
    }
    
    /**
     * Returns null while the voice chat server API is not available; callers must handle a null
     * channel.
     */
    public static LocationalAudioChannel createTransmitterChannel(class_3218 world, class_2338 pos) {
        VoicechatServerApi api = RadioVoiceChatPlugin.getVoicechatServerApi();
        if (api == null) {
            return null;
        }
        
        // A fresh random id is made for each call and registered with JukeboxAudioCapture before
        // the channel is created, whether or not creation then succeeds.
        UUID channelId = UUID.randomUUID();
        JukeboxAudioCapture.registerRadioChannel(channelId);
        
        // The channel sits at the block centre, pos plus 0.5 on each axis; block (10, 64, -3)
        // gives (10.5, 64.5, -2.5).
        LocationalAudioChannel channel = api.createLocationalAudioChannel(
            channelId,
            api.fromServerLevel(world),
            api.createPosition(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5)
        );
        
        if (channel != null) {
            // Category "radio" and a distance of 100 are set for every channel, whatever the
            // transmitter's own range is.
            channel.setCategory("radio");
            channel.setDistance(100);
        }
        
        return channel;
    }
    
    /**
     * Tick portable receivers — called from server tick.
     * Also checks for portable radios in player inventories that might not be registered.
     */
    public static void tickPortable(MinecraftServer server) {
        // Tick existing portable receivers
        portableReceivers.entrySet().removeIf(entry -> {
            // Returning true from the predicate removes the entry. The receiver is destroyed first
            // if its player no longer carries a powered radio in any inventory slot; otherwise it
            // is ticked and kept.
            PortableRadioReceiver receiver = entry.getValue();
            // Check if player still has the radio in inventory and it's powered
            if (!playerHasPoweredRadio(receiver.getPlayer())) {
                receiver.destroy();
                return true;
            }
            receiver.tick();
            return false;
        });
        
        // Auto-register portable receivers for players who have powered radios but aren't registered
        for (class_3222 player : server.method_3760().method_14571()) {
            // This pass runs after the removal pass, so a player dropped above is not added again
            // in the same call unless a powered radio is still found.
            UUID uuid = player.method_5667();
            if (portableReceivers.containsKey(uuid)) continue;
            
            // The first powered radio found supplies both frequency and volume for the new
            // registration.
            class_1799 radioStack = findPoweredRadio(player);
            if (radioStack != null) {
                registerPortableReceiver(player,
                    PortableRadioReceiverItem.getFrequency(radioStack),
                    PortableRadioReceiverItem.getVolume(radioStack));
            }
        }
    }
    
    /** Check if player has a powered portable radio in inventory */
    private static boolean playerHasPoweredRadio(class_3222 player) {
        // Runs the same full inventory scan as findPoweredRadio on every call.
        return findPoweredRadio(player) != null;
    }
    
    /** Find a powered portable radio in player inventory, returns the ItemStack or null */
    private static class_1799 findPoweredRadio(class_3222 player) {
        // Scans slot indices 0 to method_5439() minus 1 and returns the first matching stack, so
        // with several powered radios the lowest slot wins.
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7909() instanceof PortableRadioReceiverItem && PortableRadioReceiverItem.isPowered(stack)) {
                return stack;
            }
        }
        return null;
    }
    
    /**
     * Each map is emptied only after destroy has been called on each of its values.
     */
    public static void cleanup() {
        transmitters.values().forEach(RadioTransmitter::destroy);
        transmitters.clear();
        
        receivers.values().forEach(RadioReceiver::destroy);
        receivers.clear();
        
        portableReceivers.values().forEach(PortableRadioReceiver::destroy);
        portableReceivers.clear();
    }
    
    /**
     * Ticks fixed receivers only; portable receivers are ticked in tickPortable.
     */
    public static void tick() {
        receivers.values().forEach(RadioReceiver::tick);
    }
    
    /**
     * Рассчитывает уровень шума на основе разницы частоты
     * Квадратичная зависимость для более резкого падения
     */
    private static float calculateNoiseLevel(float frequencyDiff, float maxRange) {
        // Returns 1 at or beyond the window and 0 within 0.01 of the exact frequency. Otherwise it
        // returns the square of the normalised offset: a 0.5 offset in a 2.5 window gives 0.2
        // squared, 0.04. A maxRange of 0 returns 1 here before any division.
        if (frequencyDiff >= maxRange) {
            return 1.0f; // Максимальный шум - за пределами диапазона
        } else if (frequencyDiff < 0.01f) {
            return 0.0f; // Без шума - точно на частоте
        } else {
            // Квадратичная зависимость - шум растет быстрее при увеличении разницы
            float normalizedDiff = frequencyDiff / maxRange;
            return normalizedDiff * normalizedDiff;
        }
    }
    
    /**
     * Рассчитывает качество сигнала на основе всех факторов
     * Возвращает 0.0-1.0 (1.0 = идеальный сигнал)
     */
    private static float calculateSignalQuality(int signalStrength, float frequencyDiff, float maxFrequencyRange, 
                                               double distance, int range) {
        // Если за пределами диапазона - сигнал нулевой
        if (frequencyDiff >= maxFrequencyRange || distance > range) {
            return 0.0f;
        }
        
        // Качество зависит от всех факторов
        float freqQuality = 1.0f - (frequencyDiff / maxFrequencyRange);
        float distQuality = 1.0f - (float)(distance / range);
        float strengthFactor = signalStrength / 10.0f;
        
        // Итоговый уровень сигнала
        return freqQuality * distQuality * strengthFactor;
    }
    
    /**
     * Проверяет конкуренцию с другими передатчиками
     * Возвращает уровень "глушения" от других станций
     */
    private static float getCompetitionNoise(class_3218 world, class_2338 receiverOrPlayerPos, float receiverFreq, 
                                            class_2338 currentTxPos, int currentStrength, float currentFreqDiff, 
                                            float currentMaxRange, int currentRange) {
        // Own quality is measured from the receiver's integer block coordinates to the current
        // transmitter's block centre. Each competitor's quality is then measured the same way and
        // compared with this one.
        float bestQuality = calculateSignalQuality(currentStrength, currentFreqDiff, currentMaxRange, 
                                                  new class_243(receiverOrPlayerPos.method_10263(), receiverOrPlayerPos.method_10264(), receiverOrPlayerPos.method_10260())
                                                      .method_1022(new class_243(currentTxPos.method_10263() + 0.5, currentTxPos.method_10264() + 0.5, currentTxPos.method_10260() + 0.5)), 
                                                  currentRange);
        
        // With no usable own signal there is nothing to jam, and this also keeps the ratio below
        // from dividing by zero.
        if (bestQuality <= 0.0f) {
            return 0.0f; // Нет своего сигнала - нет глушения
        }
        
        float totalInterference = 0.0f;
        
        // Проверяем все другие передатчики
        for (RadioTransmitter otherTx : transmitters.values()) {
            // Competitors must be powered and in the same world as the receiver.
            if (!otherTx.isPowered() || !otherTx.getWorld().equals(world)) {
                continue;
            }
            // The transmitter being listened to is excluded by matching its position.
            if (otherTx.getPos().equals(currentTxPos)) {
                continue;
            }
            
            // Проверяем расстояние до другого передатчика
            double dist = new class_243(receiverOrPlayerPos.method_10263(), receiverOrPlayerPos.method_10264(), receiverOrPlayerPos.method_10260())
                .method_1022(new class_243(otherTx.getPos().method_10263() + 0.5, otherTx.getPos().method_10264() + 0.5, otherTx.getPos().method_10260() + 0.5));
            // A competitor contributes only if the receiver lies inside that competitor's own
            // range.
            if (dist > otherTx.getRange()) {
                continue;
            }
            
            // Рассчитываем его частотную разницу
            float freqDiff = Math.abs(otherTx.getFrequency() - receiverFreq);
            // Each competitor's window uses its own strength: 2.0 plus 0.1 per point, so strength
            // 5 gives 2.5 MHz.
            float otherMaxRange = 2.0f + (otherTx.getSignalStrength() * 0.1f);
            // An offset exactly equal to the window passes this check, but calculateSignalQuality
            // then returns 0, so that competitor adds nothing.
            if (freqDiff > otherMaxRange) {
                continue;
            }
            
            // Рассчитываем качество его сигнала
            float otherQuality = calculateSignalQuality(otherTx.getSignalStrength(), freqDiff, otherMaxRange, 
                                                       dist, otherTx.getRange());
            
            // Если его сигнал близок к нашему - добавляем интерференцию
            float ratio = bestQuality > 0 ? otherQuality / bestQuality : 0.0f;
            // The competitor's quality is compared with ours. With ours at 0.2 and theirs at 0.16,
            // the ratio is 0.8, which adds 0.7. Ratios at or below 0.3 add nothing.
            if (ratio > 0.9f) {
                // Почти то же качество - полная интерференция
                totalInterference += 1.0f;
            } else if (ratio > 0.7f) {
                // Близкое качество - сильная интерференция
                totalInterference += 0.7f;
            } else if (ratio > 0.5f) {
                // Среднее качество - средняя интерференция
                totalInterference += 0.4f;
            } else if (ratio > 0.3f) {
                // Слабая интерференция - еще заметна
                totalInterference += 0.15f;
            }
            // При ratio <= 0.3 конкурент слишком слабый - не мешает
        }
        
        // Several strong competitors can sum past 1, for example two above 0.9 give 2.0, so the
        // total is clamped to 1.
        return Math.min(1.0f, totalInterference);
    }
    
    /**
     * Returns true whenever some transmitter's capture radius contains the player, even if nothing
     * is broadcast because the mic is disabled or antennas are missing. Returns false only when no
     * powered transmitter in the player's world is close enough.
     */
    public static boolean handleMicrophonePacket(class_3222 player, MicrophonePacket packet) {
        // Uses the player's exact coordinates, measured against each transmitter's block centre.
        class_243 playerPos = new class_243(player.method_23317(), player.method_23318(), player.method_23321());
        class_3218 world = player.method_51469();
        
        RadioTransmitter closestTransmitter = null;
        double minDistance = Double.MAX_VALUE;
        
        for (RadioTransmitter transmitter : transmitters.values()) {
            if (!transmitter.isPowered() || !transmitter.getWorld().equals(world)) {
                continue;
            }
            
            class_2338 transmitterPos = transmitter.getPos();
            double distance = playerPos.method_1022(new class_243(
                transmitterPos.method_10263() + 0.5,
                transmitterPos.method_10264() + 0.5,
                transmitterPos.method_10260() + 0.5
            ));
            
            // Check if player is within capture radius of this transmitter
            double captureRadius = transmitter.getCaptureRadius();
            Sw4Radio.LOGGER.debug("[RadioManager] Checking transmitter at {} - captureRadius: {}, distance: {}", transmitterPos, captureRadius, distance);
            // A transmitter is chosen only when the distance is within its own capture radius. The
            // strict less-than keeps the first candidate on a tie, and ConcurrentHashMap gives no
            // defined iteration order.
            if (distance <= captureRadius && distance < minDistance) {
                closestTransmitter = transmitter;
                minDistance = distance;
            }
        }
        
        if (closestTransmitter != null) {
            // The player is still captured by this transmitter, so the packet is claimed but not
            // sent anywhere.
            if (!closestTransmitter.isMicrophoneEnabled()) {
                return true;
            }
            
            // Check if transmitter has enough antennas
            if (!closestTransmitter.hasEnoughAntennas(world)) {
                // The antenna check runs on every packet, and failure returns true just like a
                // successful broadcast.
                Sw4Radio.LOGGER.warn("Transmitter at {} has insufficient antennas - transmission blocked", closestTransmitter.getPos());
                return true; // Cancel the event but don't transmit
            }
            
            byte[] audioData = packet.getOpusEncodedData();
            float transmitterFrequency = closestTransmitter.getFrequency();
            int signalStrength = closestTransmitter.getSignalStrength();
            float micVolume = closestTransmitter.getMicrophoneVolume();
            
            // The level is estimated from packet size and scaled by mic volume. It is sent in the
            // mic slot with the disc slot at 0, so clients tracking the block can show activity.
            float audioLevel = calculateAudioLevelFromOpus(audioData);
            sendTransmitterAudioLevel(world, closestTransmitter.getPos(), audioLevel * micVolume, 0.0f);
            
            // Count how many receivers will actually receive the audio
            int sentCount = 0;
            // Same window formula as getCompetitionNoise: strength 5 gives 2.5 MHz either side of
            // the transmitter frequency.
            float maxFrequencyRange = 2.0f + (signalStrength * 0.1f);
            
            for (RadioReceiver receiver : receivers.values()) {
                if (!receiver.isPowered() || !receiver.getWorld().equals(world)) {
                    continue;
                }
                
                float receiverFrequency = receiver.getFrequency();
                float frequencyDiff = Math.abs(transmitterFrequency - receiverFrequency);
                // Receiver distance is the square root of method_10262 between the two block
                // positions. The portable loop below instead measures from exact player
                // coordinates to the block centre.
                double receiverDistance = Math.sqrt(receiver.getPos().method_10262(closestTransmitter.getPos()));
                
                // Рассчитываем уровень шума на основе разницы частоты (квадратичная функция)
                float noiseLevel = calculateNoiseLevel(frequencyDiff, maxFrequencyRange);
                
                // Проверяем расстояние
                if (receiverDistance <= closestTransmitter.getRange() && frequencyDiff <= maxFrequencyRange) {
                    // Проверяем конкуренцию с другими передатчиками
                    float competitionNoise = getCompetitionNoise(world, receiver.getPos(), receiverFrequency, 
                                                                closestTransmitter.getPos(), signalStrength, 
                                                                frequencyDiff, maxFrequencyRange, 
                                                                closestTransmitter.getRange());
                    
                    // Итоговый шум = максимум из обоих
                    receiver.setInterferenceLevel(Math.max(noiseLevel, competitionNoise));
                    
                    // ВСЕГДА отправляем аудио - статик управляется через setInterferenceLevel
                    receiver.playAudio(audioData, micVolume);
                    // sentCount counts fixed and portable deliveries together and is used only for
                    // logging.
                    sentCount++;
                } else {
                    // Если за пределами диапазона - полный шум
                    if (receiverDistance <= closestTransmitter.getRange() * 1.5) {
                        // Receivers out of range or outside the window still within 1.5 times the
                        // range get full static; with range 64 that reaches 96. Receivers farther
                        // out keep whatever interference level they had.
                        receiver.setInterferenceLevel(1.0f);
                    }
                }
            }
            
            // Portable radio receivers (player as transmitter)
            int portableCount = 0;
            // portableCount counts every entry, including skipped ones, and only feeds the debug
            // log.
            for (PortableRadioReceiver portable : portableReceivers.values()) {
                portableCount++;
                if (!portable.isPowered()) {
                    Sw4Radio.LOGGER.debug("[RadioManager] Portable for {} skipped: not powered", portable.getPlayer().method_5477().getString());
                    continue;
                }
                class_3222 portablePlayer = portable.getPlayer();
                if (!portablePlayer.method_51469().equals(world)) {
                    Sw4Radio.LOGGER.debug("[RadioManager] Portable for {} skipped: different world", portablePlayer.method_5477().getString());
                    continue;
                }
                
                float portableFreq = portable.getFrequency();
                float freqDiff = Math.abs(transmitterFrequency - portableFreq);
                
                // Competition noise uses the player's block position, while the range check uses
                // exact coordinates.
                class_2338 portableBlockPos = portablePlayer.method_24515();
                double portableDist = new class_243(portablePlayer.method_23317(), portablePlayer.method_23318(), portablePlayer.method_23321())
                    .method_1022(new class_243(closestTransmitter.getPos().method_10263() + 0.5, closestTransmitter.getPos().method_10264() + 0.5, closestTransmitter.getPos().method_10260() + 0.5));
                
                Sw4Radio.LOGGER.debug("[RadioManager] Checking portable {}: freq={} freqDiff={} dist={} range={} maxFreq={}", 
                    portablePlayer.method_5477().getString(), portableFreq, freqDiff, portableDist, closestTransmitter.getRange(), maxFrequencyRange);
                
                // Same inclusive range and window tests as for fixed receivers, but out-of-range
                // portables get no forced static.
                if (portableDist <= closestTransmitter.getRange() && freqDiff <= maxFrequencyRange) {
                    float noiseLevel = calculateNoiseLevel(freqDiff, maxFrequencyRange);
                    float competitionNoise = getCompetitionNoise(world, portableBlockPos, portableFreq,
                        closestTransmitter.getPos(), signalStrength, freqDiff, maxFrequencyRange, closestTransmitter.getRange());
                    portable.setInterferenceLevel(Math.max(noiseLevel, competitionNoise));
                    portable.playAudio(audioData, micVolume);
                    sentCount++;
                    Sw4Radio.LOGGER.debug("[RadioManager] Sent audio to portable {}", portablePlayer.method_5477().getString());
                }
            }
            Sw4Radio.LOGGER.debug("[RadioManager] Checked {} portables for transmitter at {}", portableCount, closestTransmitter.getPos());
            
            if (sentCount > 0) {
                Sw4Radio.LOGGER.debug("Broadcasting audio from player {} via transmitter at {} (freq: {} MHz) to {} receivers",
                    player.method_5477().getString(), closestTransmitter.getPos(), transmitterFrequency, sentCount);
            }
            // Returned even when no receiver got the audio, because the transmitter has already
            // claimed the player.
            return true;
        }
        
        // No transmitter captured the player.
        return false;
    }
    
    /**
     * Sends the bytes unchanged on the transmitter's own locational channel; does nothing if the
     * position is unknown or no channel was created.
     */
    public static void playAudioAtTransmitter(class_3218 world, class_2338 transmitterPos, byte[] audioData) {
        RadioTransmitter transmitter = transmitters.get(transmitterPos);
        if (transmitter != null && transmitter.getAudioChannel() != null) {
            transmitter.getAudioChannel().send(audioData);
        }
    }
    
    /**
     * Handle CD audio from a transmitter with disc and play it on nearby receivers.
     */
    public static void handleTransmitterAudio(class_3218 world, class_2338 transmitterPos, float frequency, int range, boolean hasAntennas, UUID sourceId, byte[] audioData) {
        // Check if transmitter has enough antennas
        if (!hasAntennas) {
            // Frequency and range come from the caller, while signal strength and disc volume are
            // read from the registry entry at transmitterPos.
            Sw4Radio.LOGGER.debug("[RadioManager] Transmitter at {} blocked - insufficient antennas", transmitterPos);
            return;
        }
        
        // Get transmitter to check signal strength
        RadioTransmitter transmitter = transmitters.get(transmitterPos);
        // Without a registered transmitter, strength 0 gives a 2.0 MHz window and a strength
        // factor of 0. calculateSignalQuality then returns 0 and getCompetitionNoise adds nothing,
        // so interference comes only from the frequency offset.
        int signalStrength = transmitter != null ? transmitter.getSignalStrength() : 0; // Если передатчика нет - сигнал 0
        
        // Get disc volume from transmitter
        float discVolume = transmitter != null ? transmitter.getDiscVolume() : 1.0f;
        
        float audioLevel = calculateAudioLevelFromOpus(audioData);
        // The disc level goes in the second slot with mic at 0, the reverse of
        // handleMicrophonePacket.
        sendTransmitterAudioLevel(world, transmitterPos, 0.0f, audioLevel * discVolume);
        
        // Window of 2.0 plus 0.1 MHz per strength point, for example 3.0 MHz at strength 10.
        float maxFrequencyRange = 2.0f + (signalStrength * 0.1f);
        int receiversInRange = 0;
        int receiversOnFrequency = 0;
        int receiversReceived = 0;
        
        // Проверяем все REGISTERED receivers (как в handleMicrophonePacket)
        for (RadioReceiver receiver : receivers.values()) {
            if (!receiver.isPowered() || !receiver.getWorld().equals(world)) {
                continue;
            }
            
            class_2338 receiverPos = receiver.getPos();
            // Same block-to-block distance measure as the fixed-receiver loop in
            // handleMicrophonePacket.
            double distance = Math.sqrt(receiverPos.method_10262(transmitterPos));
            
            // Проверяем расстояние
            if (distance <= range) {
                receiversInRange++;
                float receiverFrequency = receiver.getFrequency();
                float frequencyDiff = Math.abs(frequency - receiverFrequency);
                
                // Рассчитываем уровень шума на основе разницы частоты (квадратичная функция)
                float noiseLevel = calculateNoiseLevel(frequencyDiff, maxFrequencyRange);
                
                // Inclusive bound, so a receiver exactly at the window edge still gets audio, with
                // noiseLevel 1 from calculateNoiseLevel.
                if (frequencyDiff <= maxFrequencyRange) {
                    receiversOnFrequency++;
                    // Проверяем конкуренцию с другими передатчиками (как в handleMicrophonePacket)
                    float competitionNoise = getCompetitionNoise(world, receiverPos, receiverFrequency, 
                                                                transmitterPos, signalStrength, 
                                                                frequencyDiff, maxFrequencyRange, range);
                    
                    // Итоговый шум = максимум из обоих
                    receiver.setInterferenceLevel(Math.max(noiseLevel, competitionNoise));
                    
                    // ВСЕГДА отправляем аудио - статик управляется через setInterferenceLevel
                    receiver.playAudio(audioData, discVolume);
                    receiversReceived++;
                } else {
                    // Если за пределами диапазона - полный шум
                    if (distance <= range * 1.5) {
                        // Receivers inside range but outside the frequency window are set to full
                        // static.
                        receiver.setInterferenceLevel(1.0f);
                    }
                }
            }
        }
        
        // Portable receivers (players with portable radios)
        for (PortableRadioReceiver portable : portableReceivers.values()) {
            // Unpowered portables and players in another world are skipped before any distance
            // work.
            if (!portable.isPowered()) continue;
            class_3222 portablePlayer = portable.getPlayer();
            if (!portablePlayer.method_51469().equals(world)) continue;
            
            float portableFreq = portable.getFrequency();
            float freqDiff = Math.abs(frequency - portableFreq);
            
            class_2338 portableBlockPos = portablePlayer.method_24515();
            double portableDist = new class_243(portablePlayer.method_23317(), portablePlayer.method_23318(), portablePlayer.method_23321())
                .method_1022(new class_243(transmitterPos.method_10263() + 0.5, transmitterPos.method_10264() + 0.5, transmitterPos.method_10260() + 0.5));
            
            // Exact player coordinates are measured against the block centre, and both bounds are
            // inclusive.
            if (portableDist <= range && freqDiff <= maxFrequencyRange) {
                float noiseLevel = calculateNoiseLevel(freqDiff, maxFrequencyRange);
                float competitionNoise = getCompetitionNoise(world, portableBlockPos, portableFreq,
                    transmitterPos, signalStrength, freqDiff, maxFrequencyRange, range);
                portable.setInterferenceLevel(Math.max(noiseLevel, competitionNoise));
                portable.playAudio(audioData, discVolume);
                // Portable deliveries are added to the same counter as fixed ones, which only
                // decides whether the debug line is logged.
                receiversReceived++;
            }
        }
        
        if (receiversReceived > 0) {
            Sw4Radio.LOGGER.debug("[RadioManager] Transmitted audio from {} to {} receiver(s) (freq: {} MHz, range: {}, signal strength: {}, max freq range: {} MHz)",
                transmitterPos, receiversReceived, frequency, range, signalStrength, maxFrequencyRange);
        }
    }
    
    /**
     * Estimates loudness from packet size only. Null or empty gives 0, 200 bytes or more gives 1,
     * 100 bytes gives 0.5 to the power 0.7, about 0.62, and 50 bytes gives about 0.38.
     */
    private static float calculateAudioLevelFromOpus(byte[] opusData) {
        if (opusData == null || opusData.length == 0) {
            return 0.0f;
        }
        
        float normalizedSize = Math.min(1.0f, opusData.length / 200.0f);
        return (float) Math.pow(normalizedSize, 0.7);
    }
    
    private static void sendTransmitterAudioLevel(class_3218 world, class_2338 pos, float micLevel, float discLevel) {
        // Send packet only to players who see this block entity
        for (class_3222 player : PlayerLookup.tracking(world, pos)) {
            // One packet is built and sent to each player that PlayerLookup.tracking returns for
            // this position; with no tracking players nothing is sent.
            ServerPlayNetworking.send(player, new RadioTransmitterAudioLevelPacket(pos, micLevel, discLevel));
        }
    }
    
    /**
     * Calls AudioPlayerIntegration.tick once per call.
     */
    public static void tickAudio(class_3218 world) {
        AudioPlayerIntegration.tick();
    }
    
    /**
     * Builds a new list on each call. A transmitter is included only when its world is non-null
     * and the block entity at its position is a RadioTransmitterBlockEntity.
     */
    public static Collection<RadioTransmitterBlockEntity> getAllTransmitters() {
        List<RadioTransmitterBlockEntity> result = new ArrayList<>();
        for (RadioTransmitter transmitter : transmitters.values()) {
            class_1937 world = transmitter.getWorld();
            if (world != null) {
                class_2586 be = world.method_8321(transmitter.getPos());
                if (be instanceof RadioTransmitterBlockEntity transmitterBlock) {
                    result.add(transmitterBlock);
                }
            }
        }
        return result;
    }
    
    /**
     * Проверяет, что в джукбоксе есть пластинка (играет музыка)
     */
    public static boolean isJukeboxPlaying(class_3218 world, class_2338 pos) {
        // Returns the class_2387.field_11180 property only when the block state at pos is
        // class_2246.field_10223; any other block gives false.
        class_2680 state = world.method_8320(pos);
        if (state.method_27852(class_2246.field_10223)) {
            return state.method_11654(class_2387.field_11180);
        }
        return false;
    }
}
