/*
 * Hooks the mod into Simple Voice Chat on the server. When the voice chat server starts, it stores
 * the server API, starts the audio player integration and registers two volume categories. After
 * that, each microphone packet from a server player is offered to RadioManager, and packets it
 * claims are cancelled. Both handlers catch and log any exception, so a failure stays inside the
 * handler.
 */
package org.dalmerio.sw4Radio.voicechat;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

import net.minecraft.class_3222;

import org.dalmerio.sw4Radio.Sw4Radio;
import org.dalmerio.sw4Radio.audio.AudioPlayerIntegration;
import org.dalmerio.sw4Radio.radio.RadioManager;

public class RadioVoiceChatPlugin implements VoicechatPlugin {
    
    public static final String RADIO_CATEGORY = "radio";
    public static final String PORTABLE_RADIO_CATEGORY = "portable_radio";
    
    /**
     * Null until the voice chat server starts. It is set before the rest of startup, so it holds
     * the API even if the integration or category registration later throws.
     */
    private static VoicechatServerApi voicechatServerApi;
    
    @Override
    public String getPluginId() {
        return "sw4-radio";
    }
    
    @Override
    public void registerEvents(EventRegistration registration) {
        Sw4Radio.LOGGER.debug("Registering Simple Voice Chat events for SW4 Radio");
        registration.registerEvent(VoicechatServerStartedEvent.class, this::onServerStarted);
        registration.registerEvent(MicrophonePacketEvent.class, this::onMicrophonePacket);
    }
    
    private void onServerStarted(VoicechatServerStartedEvent event) {
        try {
            VoicechatServerApi api = event.getVoicechat();
            voicechatServerApi = api;
            AudioPlayerIntegration.initialize(api);

            api.registerVolumeCategory(api.volumeCategoryBuilder()
                .setId(RADIO_CATEGORY)
                .setName("Radio")
                .setDescription("Radio broadcasts and transmissions")
                .build());
            
            api.registerVolumeCategory(api.volumeCategoryBuilder()
                .setId(PORTABLE_RADIO_CATEGORY)
                .setName("Portable Radio")
                .setDescription("Portable radio receiver")
                .build());
                
            Sw4Radio.LOGGER.debug("Successfully registered Radio volume categories");
            
        } catch (Exception e) {
            Sw4Radio.LOGGER.error("Failed to register Radio volume category", e);
        }
    }
    
    private void onMicrophonePacket(MicrophonePacketEvent event) {
        try {
            VoicechatConnection connection = event.getSenderConnection();
            // Without a sender connection there is no player to look up, so the packet is left to
            // normal handling.
            if (connection == null) return;
            
            // The API hands back the player as a plain object; only server players go on to
            // RadioManager, and anything else is ignored.
            Object playerObj = connection.getPlayer().getPlayer();
            if (!(playerObj instanceof class_3222 player)) return;
            
            MicrophonePacket packet = event.getPacket();
            
            boolean handledByRadio = RadioManager.handleMicrophonePacket(player, packet);
            
            if (handledByRadio) {
                // Cancelling stops Simple Voice Chat from delivering the packet in its usual way
                // once a radio has claimed it.
                event.cancel();
            }
            
        } catch (Exception e) {
            Sw4Radio.LOGGER.error("Error handling microphone packet", e);
        }
    }
    
    /**
     * Returns null before the voice chat server has started.
     */
    public static VoicechatServerApi getVoicechatServerApi() {
        return voicechatServerApi;
    }
}
