/*
 * Encodes one instance of every network payload with its codec and decodes it back, with no host
 * or world booted. Each instance uses non-default values, such as the off hand, a negative y and a
 * UUID with distinct halves. That way, a field that is dropped, swapped or given a fixed value
 * changes the decoded payload.
 */
package org.dalmerio.sw4Radio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_2338;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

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
import org.junit.jupiter.api.Test;

/** Every payload comes back from its bytes as it went in; distinct values catch swapped fields. */
class PayloadCodecTest {

    /**
     * The comparison uses the payload's equals, so the check is only as strict as that equals.
     */
    private static <T> void assertRoundTrip(class_9139<class_9129, T> codec, T payload) {
        class_9129 buf = new class_9129();
        // Writes into a fresh buffer that holds nothing else.
        codec.encode(buf, payload);
        // Decoding from a new buffer over the written bytes reads exactly what encode produced,
        // not the writer buffer's state.
        assertEquals(payload, codec.decode(new class_9129(buf.toByteArray())));
    }

    @Test
    void everyPayloadSurvivesItsCodec() {
        // A negative y checks that the position codec keeps the sign.
        class_2338 pos = new class_2338(12, -34, 56);
        // The off hand is used so that a codec writing a fixed hand would fail.
        assertRoundTrip(OpenPortableRadioGuiPacket.CODEC, new OpenPortableRadioGuiPacket(class_1268.OFF_HAND, 93.5f, 0.25f, true));
        assertRoundTrip(OpenRadioGuiPacket.CODEC, new OpenRadioGuiPacket(pos, 101.3f, 0.75f, true, 27.5f));
        assertRoundTrip(OpenRadioTransmitterGuiPacket.CODEC,
                new OpenRadioTransmitterGuiPacket(pos, 104.7f, true, 1200, 7, false, true, 9, 11, 0.4f, 0.6f, 23));
        // Giving the high and low halves different values catches the two being swapped.
        assertRoundTrip(PortableRadioNoiseSyncPacket.CODEC,
                new PortableRadioNoiseSyncPacket(new UUID(0x0123456789ABCDEFL, 0xFEDCBA9876543210L), true, 0.35f));
        assertRoundTrip(PortableRadioUpdatePacket.CODEC, new PortableRadioUpdatePacket(class_1268.OFF_HAND, 89.9f, 0.15f, true));
        assertRoundTrip(RadioAudioLevelPacket.CODEC, new RadioAudioLevelPacket(pos, 0.8f, 0.3f));
        assertRoundTrip(RadioNoiseSyncPacket.CODEC, new RadioNoiseSyncPacket(pos, true, 0.45f));
        assertRoundTrip(RadioReceiverSyncPacket.CODEC, new RadioReceiverSyncPacket(96.1f, 0.55f, true));
        assertRoundTrip(RadioReceiverUpdatePacket.CODEC, new RadioReceiverUpdatePacket(pos, 107.2f, 0.65f, true, 41.0f));
        assertRoundTrip(RadioTransmitterAudioLevelPacket.CODEC, new RadioTransmitterAudioLevelPacket(pos, 0.9f, 0.2f));
        // The sync payload takes six arguments, the update payload ten and the open payload
        // twelve, so each test builds its instance with a different field list.
        assertRoundTrip(RadioTransmitterSyncPacket.CODEC, new RadioTransmitterSyncPacket(99.4f, true, 800, 4, false, true));
        assertRoundTrip(RadioTransmitterUpdatePacket.CODEC,
                new RadioTransmitterUpdatePacket(pos, 90.6f, true, 2500, 6, false, true, 0.35f, 0.85f, 17));
    }
}
