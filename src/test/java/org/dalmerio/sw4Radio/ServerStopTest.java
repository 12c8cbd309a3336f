/*
 * Builds a whole radio setup, stops the server, and checks that nothing is left running. A
 * transmitter plays a music file to a placed receiver, and Alice holds a portable receiver. After
 * the stop the manager must no longer hold any of the three. The receiver must send one last noise
 * stop to Alice, and a further tick must bring no level reports from a file player.
 */
package org.dalmerio.sw4Radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import host.Out;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;

import org.dalmerio.sw4Radio.network.RadioTransmitterUpdatePacket;
import org.dalmerio.sw4Radio.radio.RadioManager;
import org.junit.jupiter.api.Test;

/** Stopping the server releases every radio and file player. */
public class ServerStopTest extends GameTest {
    @Test
    void stopReleasesEveryRadioAndFilePlayer() throws Exception {
        Files.createDirectories(runDirectory.resolve("radio_music"));
        tone("radio_music/song.wav", 0.5, 0.5);
        UUID alice = host.join("Alice", 1, 64, 0).method_5667();
        class_2338 transmitter = new class_2338(0, 64, 0);
        class_2338 receiver = new class_2338(10, 64, 0);
        transmitter(0, 0, 2);
        host.place("sw4-radio:radio_receiver", receiver);
        ClientPlayNetworking.send(new RadioTransmitterUpdatePacket(transmitter, 100.0f, true, 50, 1, true, true, 1.0f, 1.0f, 5));
        host.give("Alice", "sw4-radio:portable_receiver");
        // Using the portable receiver item registers it in the manager under Alice's id.
        host.useItem("Alice", false);
        host.tick(2);
        assertNotNull(RadioManager.getPortableReceiver(alice));
        assertFalse(lines("frame radio at 10.5").isEmpty(), "the file plays");

        // Clearing first leaves only what the stop itself sends.
        Out.clear();
        host.stop();
        assertNull(RadioManager.getReceiver(receiver));
        assertNull(RadioManager.getTransmitter(transmitter));
        assertNull(RadioManager.getPortableReceiver(alice));
        assertEquals(List.of("S2C to Alice: RadioNoiseSyncPacket[pos=" + receiver + ", shouldPlayNoise=false, volume=0.0]"),
                lines("S2C to Alice: RadioNoiseSyncPacket"));
        // A file player left behind would still report its level on the next tick.
        Out.clear();
        host.tick(1);
        assertEquals(List.of(), lines("S2C to Alice: RadioTransmitterAudioLevelPacket"));
    }
}
