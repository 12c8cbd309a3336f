/*
 * Sets up the radio mod on the server side. It registers the mod's blocks, items, block entities,
 * screen handlers and sounds, then hooks RadioManager into the end of every server tick and into
 * server shutdown. It registers codecs for three client-to-server and nine server-to-client
 * payloads, and binds a receiver to each of the three client-to-server update packets. Each
 * receiver finds the target named in the packet, checks it, and copies the packet's fields onto a
 * block entity or onto the held item stack and RadioManager. isVoiceChatAvailable lets other code
 * test for Simple Voice Chat by class name.
 */
package org.dalmerio.sw4Radio;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.dalmerio.sw4Radio.audio.AudioPlayerIntegration;
import org.dalmerio.sw4Radio.block.ModBlocks;
import org.dalmerio.sw4Radio.block.entity.ModBlockEntities;
import org.dalmerio.sw4Radio.block.entity.RadioReceiverBlockEntity;
import org.dalmerio.sw4Radio.block.entity.RadioTransmitterBlockEntity;
import org.dalmerio.sw4Radio.item.ModItems;
import org.dalmerio.sw4Radio.item.PortableRadioReceiverItem;
import org.dalmerio.sw4Radio.network.OpenPortableRadioGuiPacket;
import org.dalmerio.sw4Radio.network.OpenRadioGuiPacket;
import org.dalmerio.sw4Radio.network.OpenRadioTransmitterGuiPacket;
import org.dalmerio.sw4Radio.network.PortableRadioNoiseSyncPacket;
import org.dalmerio.sw4Radio.network.PortableRadioUpdatePacket;
import org.dalmerio.sw4Radio.network.RadioAudioLevelPacket;
import org.dalmerio.sw4Radio.network.RadioNoiseSyncPacket;
import org.dalmerio.sw4Radio.network.RadioReceiverSyncPacket;
import org.dalmerio.sw4Radio.network.RadioReceiverUpdatePacket;
import org.dalmerio.sw4Radio.network.RadioTransmitterAudioLevelPacket;
import org.dalmerio.sw4Radio.network.RadioTransmitterSyncPacket;
import org.dalmerio.sw4Radio.network.RadioTransmitterUpdatePacket;
import org.dalmerio.sw4Radio.radio.RadioManager;
import org.dalmerio.sw4Radio.screen.ModScreenHandlers;
import org.dalmerio.sw4Radio.sound.ModSounds;

public class Sw4Radio implements ModInitializer {
    /**
     * Also the logger name, so every LOGGER line in the mod carries this id.
     */
    public static final String MOD_ID = "sw4-radio";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Content registration runs first and in this order; the listeners registered below only
        // store callbacks, which the server calls later.
        ModBlocks.initialize();
        ModItems.initialize();
        ModBlockEntities.initialize();
        ModScreenHandlers.initialize();
        ModSounds.initialize();

        // RadioManager.tick, tickPortable and tickAudio run in this order at the end of every
        // server tick; tickAudio is given the world returned by server.method_30002 rather than
        // the server itself.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            RadioManager.tick();
            RadioManager.tickPortable(server);
            RadioManager.tickAudio(server.method_30002());
        });

        // Every radio and file player is released when the server stops.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            RadioManager.cleanup();
            AudioPlayerIntegration.clear();
        });

        // Fabric needs each payload ID bound to its codec before a receiver is registered for it
        // or it is sent; the first three are client-to-server and must come before the receivers
        // below, the other nine are server-to-client.
        PayloadTypeRegistry.playC2S().register(RadioReceiverUpdatePacket.ID, RadioReceiverUpdatePacket.CODEC);
        PayloadTypeRegistry.playC2S().register(RadioTransmitterUpdatePacket.ID, RadioTransmitterUpdatePacket.CODEC);
        PayloadTypeRegistry.playC2S().register(PortableRadioUpdatePacket.ID, PortableRadioUpdatePacket.CODEC);
        PayloadTypeRegistry.playS2C().register(PortableRadioNoiseSyncPacket.ID, PortableRadioNoiseSyncPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenPortableRadioGuiPacket.ID, OpenPortableRadioGuiPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(RadioReceiverSyncPacket.ID, RadioReceiverSyncPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(RadioTransmitterSyncPacket.ID, RadioTransmitterSyncPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(RadioNoiseSyncPacket.ID, RadioNoiseSyncPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenRadioGuiPacket.ID, OpenRadioGuiPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(RadioAudioLevelPacket.ID, RadioAudioLevelPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(RadioTransmitterAudioLevelPacket.ID, RadioTransmitterAudioLevelPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenRadioTransmitterGuiPacket.ID, OpenRadioTransmitterGuiPacket.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(RadioReceiverUpdatePacket.ID, (payload, context) -> {
            // The work is handed to context.server().execute, so the block entity lookup and the
            // setters run as a task on the server rather than inside the packet callback.
            context.server().execute(() -> {
                class_3222 player = context.player();
                class_3218 world = player.method_51469();
                // The position comes from the client; if no receiver block entity is there, or the
                // player fails the 64.0 limit, the packet is dropped with no reply.
                var blockEntity = world.method_8321(payload.pos());
                
                // Only a player within 8 blocks of the block, as its screen handler allows, may
                // change it.
                if (blockEntity instanceof RadioReceiverBlockEntity radio && player.method_5707(payload.pos().method_46558()) <= 64.0) {
                    // Fields are applied one setter at a time in this order, exactly as received;
                    // any limits on these values are whatever the setters apply.
                    radio.setFrequency(payload.frequency());
                    radio.setVolume(payload.volume());
                    radio.setPowered(payload.powered());
                    radio.setDistance(payload.distance());
                }
            });
        });

        // Portable Radio update handler
        ServerPlayNetworking.registerGlobalReceiver(PortableRadioUpdatePacket.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player();
                // The stack is taken from the hand the payload names, so the only check is that it
                // holds a portable radio; otherwise nothing changes.
                class_1799 stack = player.method_5998(payload.hand());
                
                if (stack.method_7909() instanceof PortableRadioReceiverItem) {
                    PortableRadioReceiverItem.setFrequency(stack, payload.frequency());
                    PortableRadioReceiverItem.setVolume(stack, payload.volume());
                    PortableRadioReceiverItem.setPowered(stack, payload.powered());
                    
                    // Активируем/деактивируем портативную рацию в RadioManager
                    if (payload.powered()) {
                        RadioManager.registerPortableReceiver(player, payload.frequency(), payload.volume());
                    } else {
                        RadioManager.unregisterPortableReceiver(player.method_5667());
                    }
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(RadioTransmitterUpdatePacket.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 player = context.player();
                class_3218 world = player.method_51469();
                var blockEntity = world.method_8321(payload.pos());
                
                // Same guard as the receiver handler: a transmitter block entity at the given
                // position and the 64.0 limit on method_5707.
                if (blockEntity instanceof RadioTransmitterBlockEntity radio && player.method_5707(payload.pos().method_46558()) <= 64.0) {
                    // All nine settings are copied in one server task, so no server tick sees only
                    // some of them changed.
                    radio.setFrequency(payload.frequency());
                    radio.setPowered(payload.powered());
                    radio.setRange(payload.range());
                    radio.setSignalStrength(payload.signalStrength());
                    radio.setMicrophoneEnabled(payload.microphoneEnabled());
                    radio.setDiscEnabled(payload.discEnabled());
                    radio.setMicrophoneVolume(payload.microphoneVolume());
                    radio.setDiscVolume(payload.discVolume());
                    radio.setCaptureRadius(payload.captureRadius());
                }
            });
        });
    }
    
    /**
     * Checks by class name so callers can test for Simple Voice Chat without loading its classes
     * when the mod is absent. It lives here, as the voice chat plugin's class cannot load without
     * Simple Voice Chat.
     */
    public static boolean isVoiceChatAvailable() {
        try {
            Class.forName("de.maxhenkel.voicechat.api.VoicechatPlugin");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
