// Stand-in for Simple Voice Chat's MicrophonePacketEvent: fired for each microphone frame a player
// sends. A handler that cancels it stops the frame going out as proximity voice.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

public final class MicrophonePacketEvent {
    private final VoicechatConnection sender;
    private final MicrophonePacket packet;
    private boolean cancelled;

    public MicrophonePacketEvent(VoicechatConnection sender, MicrophonePacket packet) {
        this.sender = sender;
        this.packet = packet;
    }

    public VoicechatConnection getSenderConnection() {
        return sender;
    }

    public MicrophonePacket getPacket() {
        return packet;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
