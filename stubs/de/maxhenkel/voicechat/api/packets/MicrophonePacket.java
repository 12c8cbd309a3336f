// Stand-in for Simple Voice Chat's MicrophonePacket: one Opus-encoded 20 ms microphone frame.
package de.maxhenkel.voicechat.api.packets;

public final class MicrophonePacket {
    private final byte[] opusEncodedData;

    public MicrophonePacket(byte[] opusEncodedData) {
        this.opusEncodedData = opusEncodedData;
    }

    public byte[] getOpusEncodedData() {
        return opusEncodedData;
    }
}
