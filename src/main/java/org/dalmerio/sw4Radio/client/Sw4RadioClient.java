/*
 * Wires up the client side of the radio mod. It pairs the receiver and transmitter screen-handler
 * types with their screen constructors, then registers one global receiver for each server packet
 * type. Every receiver hands its work to the client's executor, so sounds, trackers, handlers and
 * screens are touched on the client thread rather than the network thread. Noise packets start or
 * stop looped noise keyed by block position or player UUID, and level packets feed the two audio
 * level trackers. Sync packets push values into the pending-sync stores, the open handler and the
 * open screen, while open-GUI packets build a new screen and pass it to method_1507.
 */
package org.dalmerio.sw4Radio.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3929;

import org.dalmerio.sw4Radio.client.audio.RadioAudioLevelTracker;
import org.dalmerio.sw4Radio.client.audio.RadioTransmitterAudioLevelTracker;
import org.dalmerio.sw4Radio.client.screen.PortableRadioReceiverScreenSGL;
import org.dalmerio.sw4Radio.client.screen.RadioReceiverScreen;
import org.dalmerio.sw4Radio.client.screen.RadioReceiverScreenSGL;
import org.dalmerio.sw4Radio.client.screen.RadioTransmitterScreen;
import org.dalmerio.sw4Radio.client.screen.RadioTransmitterScreenSGL;
import org.dalmerio.sw4Radio.client.sound.PortableRadioNoiseSoundManager;
import org.dalmerio.sw4Radio.client.sound.RadioNoiseSoundManager;
import org.dalmerio.sw4Radio.network.OpenPortableRadioGuiPacket;
import org.dalmerio.sw4Radio.network.OpenRadioGuiPacket;
import org.dalmerio.sw4Radio.network.OpenRadioTransmitterGuiPacket;
import org.dalmerio.sw4Radio.network.PortableRadioNoiseSyncPacket;
import org.dalmerio.sw4Radio.network.RadioAudioLevelPacket;
import org.dalmerio.sw4Radio.network.RadioNoiseSyncPacket;
import org.dalmerio.sw4Radio.network.RadioReceiverSyncPacket;
import org.dalmerio.sw4Radio.network.RadioTransmitterAudioLevelPacket;
import org.dalmerio.sw4Radio.network.RadioTransmitterSyncPacket;
import org.dalmerio.sw4Radio.screen.ModScreenHandlers;
import org.dalmerio.sw4Radio.screen.RadioReceiverScreenHandler;
import org.dalmerio.sw4Radio.screen.RadioTransmitterScreenHandler;

/**
 * Marked client-only; onInitializeClient only registers things and keeps no state of its own in
 * this class.
 */
@Environment(EnvType.CLIENT)
public class Sw4RadioClient implements ClientModInitializer {
    
    @Override
    public void onInitializeClient() {

        // Links each ModScreenHandlers type to a constructor reference of its screen class through
        // class_3929.method_17542; receiver and transmitter are the only two types paired here.
        class_3929.method_17542(ModScreenHandlers.RADIO_RECEIVER, RadioReceiverScreen::new);
        class_3929.method_17542(ModScreenHandlers.RADIO_TRANSMITTER, RadioTransmitterScreen::new);
        

        // shouldPlayNoise chooses between starting noise at payload.pos with payload.volume and
        // stopping it; the stop branch never reads the volume.
        ClientPlayNetworking.registerGlobalReceiver(RadioNoiseSyncPacket.ID, (payload, context) -> {
            // Deferred to the client executor, as in every receiver below, so the sound manager is
            // only reached from the client thread.
            context.client().execute(() -> {
                if (payload.shouldPlayNoise()) {
                    RadioNoiseSoundManager.playNoise(payload.pos(), payload.volume());
                } else {
                    RadioNoiseSoundManager.stopNoise(payload.pos());
                }
            });
        });
        

        ClientPlayNetworking.registerGlobalReceiver(RadioReceiverSyncPacket.ID, (payload, context) -> {
            context.client().execute(() -> {

                // When player is null, the pending-sync and handler updates are skipped, but the
                // open-screen refresh below still runs.
                var player = context.player();
                if (player != null) {
                    var playerPos = player.method_24515();
                    // The first pending entry is keyed by the player's own block position and is
                    // written even when the open menu is not a receiver handler.
                    RadioReceiverScreen.storePendingSync(playerPos, payload.frequency(), payload.volume(), payload.powered());
                    var menu = player.field_7512;
                    // Only a RadioReceiverScreenHandler as the open menu gets a second pending
                    // entry keyed by its block position, plus its frequency, volume and power set
                    // from the packet.
                    if (menu instanceof RadioReceiverScreenHandler handler) {
                        RadioReceiverScreen.storePendingSync(handler.getBlockPos(), payload.frequency(), payload.volume(), payload.powered());
                        handler.setFrequency(payload.frequency());
                        handler.setVolume(payload.volume());
                        handler.setPowered(payload.powered());
                    }
                }

                var currentScreen = context.client().field_1755;
                // Widgets are refreshed only when the screen shown now is a RadioReceiverScreen;
                // with any other screen or none, the values wait in the pending store and handler.
                if (currentScreen instanceof RadioReceiverScreen screen) {
                    screen.updateWidgetsFromPacket(payload.frequency(), payload.volume(), payload.powered());
                }
            });
        });
        

        // Mirrors the receiver sync above with six values instead of three: the same two pending
        // entries, handler setters and screen refresh, in the same order.
        ClientPlayNetworking.registerGlobalReceiver(RadioTransmitterSyncPacket.ID, (payload, context) -> {
            context.client().execute(() -> {
                var player = context.player();
                if (player != null) {
                    var playerPos = player.method_24515();
                    RadioTransmitterScreen.storePendingSync(playerPos, payload.frequency(), payload.powered(), payload.range(), payload.signalStrength(), payload.microphoneEnabled(), payload.discEnabled());
                    var menu = player.field_7512;
                    if (menu instanceof RadioTransmitterScreenHandler handler) {
                        RadioTransmitterScreen.storePendingSync(handler.getBlockPos(), payload.frequency(), payload.powered(), payload.range(), payload.signalStrength(), payload.microphoneEnabled(), payload.discEnabled());
                        handler.setFrequency(payload.frequency());
                        handler.setPowered(payload.powered());
                        handler.setRange(payload.range());
                        handler.setSignalStrength(payload.signalStrength());
                        handler.setMicrophoneEnabled(payload.microphoneEnabled());
                        handler.setDiscEnabled(payload.discEnabled());
                    }
                }

                var currentScreen = context.client().field_1755;
                if (currentScreen instanceof RadioTransmitterScreen screen) {
                    screen.updateWidgetsFromPacket(payload.frequency(), payload.powered(), payload.range(), payload.signalStrength(), payload.microphoneEnabled(), payload.discEnabled());
                }
            });
        });
        

        // Same play-or-stop choice as the block noise receiver, but keyed by payload.playerUuid
        // instead of a block position.
        ClientPlayNetworking.registerGlobalReceiver(PortableRadioNoiseSyncPacket.ID, (payload, context) -> {
            context.client().execute(() -> {
                if (payload.shouldPlayNoise()) {
                    PortableRadioNoiseSoundManager.playNoise(payload.playerUuid(), payload.volume());
                } else {
                    PortableRadioNoiseSoundManager.stopNoise(payload.playerUuid());
                }
            });
        });
        

        // Unlike the sync receivers, this builds a fresh screen from the hand and three radio
        // values and passes it straight to method_1507, with no menu or handler involved.
        ClientPlayNetworking.registerGlobalReceiver(OpenPortableRadioGuiPacket.ID, (payload, context) -> {
            context.client().execute(() -> {
                class_310.method_1551().method_1507(
                    PortableRadioReceiverScreenSGL.createScreen(
                        payload.hand(),
                        payload.frequency(),
                        payload.volume(),
                        payload.powered()
                    )
                );
            });
        });
        

        // Block variant of the receiver screen: position and distance are passed into
        // RadioReceiverScreenSGL.createScreen along with frequency, volume and power state.
        ClientPlayNetworking.registerGlobalReceiver(OpenRadioGuiPacket.ID, (payload, context) -> {
            context.client().execute(() -> {
                class_310.method_1551().method_1507(
                    RadioReceiverScreenSGL.createScreen(
                        payload.pos(),
                        payload.frequency(),
                        payload.volume(),
                        payload.powered(),
                        payload.distance()
                    )
                );
            });
        });
        
        // Register audio level packet receiver
        ClientPlayNetworking.registerGlobalReceiver(RadioAudioLevelPacket.ID, (payload, context) -> {
            context.client().execute(() -> {
                // Stores both levels and stamps the update time, which getAudioLevel uses to fade
                // the level if packets stop arriving.
                RadioAudioLevelTracker.updateAudioLevel(
                    payload.pos(), 
                    payload.audioLevel(),
                    payload.noiseLevel()
                );
            });
        });
        
        // Register transmitter audio level packet receiver
        ClientPlayNetworking.registerGlobalReceiver(RadioTransmitterAudioLevelPacket.ID, (payload, context) -> {
            context.client().execute(() -> {
                // Two calls, each clamping its level to the range 0 to 1 before storing it under
                // the same position.
                RadioTransmitterAudioLevelTracker.setMicrophoneLevel(payload.pos(), payload.microphoneLevel());
                RadioTransmitterAudioLevelTracker.setDiscLevel(payload.pos(), payload.discLevel());
            });
        });
        
        // Register transmitter GUI packet receiver
        ClientPlayNetworking.registerGlobalReceiver(OpenRadioTransmitterGuiPacket.ID, (payload, context) -> {
            context.client().execute(() -> {
                // Built from the position plus eleven values; antenna counts, per-source volumes
                // and capture radius are not read from RadioTransmitterSyncPacket by the sync
                // receiver above.
                class_310.method_1551().method_1507(
                    RadioTransmitterScreenSGL.createScreen(
                        payload.pos(),
                        payload.frequency(),
                        payload.powered(),
                        payload.range(),
                        payload.signalStrength(),
                        payload.microphoneEnabled(),
                        payload.discEnabled(),
                        payload.antennaCount(),
                        payload.requiredAntennas(),
                        payload.microphoneVolume(),
                        payload.discVolume(),
                        payload.captureRadius()
                    )
                );
            });
        });
    }
}
