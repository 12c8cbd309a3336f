/*
 * Drives a placed receiver through the game host, covering playback range, the tuning screen,
 * server-side clamping of update packets, and clean-up when the block is broken. Alice joins once
 * for the whole class and is moved to each test's spot. The spots lie far apart on x. Assertions
 * read logged lines for frames, packets and sounds. They compare the block entity, the manager's
 * receiver and its voice channel, and all three are checked after each change.
 */
package org.dalmerio.sw4Radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Out;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;

import org.dalmerio.sw4Radio.block.entity.RadioReceiverBlockEntity;
import org.dalmerio.sw4Radio.client.screen.RadioReceiverScreenSGL;
import org.dalmerio.sw4Radio.network.RadioReceiverUpdatePacket;
import org.dalmerio.sw4Radio.radio.RadioManager;
import org.dalmerio.sw4Radio.radio.RadioReceiver;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The receiver: placing, tuning through its screen, breaking. Each test has its own spot. */
public class RadioReceiverTest extends GameTest {
    @BeforeAll
    static void joinClientPlayer() {
        host.join("Alice", 0, 64, 0);
    }

    @Test
    void placedReceiverPlaysOnRadioChannelHeardWithin15Blocks() throws Exception {
        transmitter(0, 0, 2); // the two rods its defaults need
        class_2338 pos = new class_2338(20, 64, 0);
        host.place("sw4-radio:radio_receiver", pos);
        host.join("Bob", 34, 64, 0);   // 13.5 blocks from the receiver's centre
        host.join("Carol", 36, 64, 0); // 15.5 blocks
        host.move("Alice", 1, 64, 0);  // by the transmitter, 19.5 blocks from the receiver

        // The manager registers the receiver under its position as soon as it is placed.
        assertEquals(pos, RadioManager.getReceiver(pos).getPos());
        host.speak("Alice", tone("hello.wav", 0.2, 0.5));
        // Every logged frame must come from the receiver's centre and be heard by Bob alone. Carol
        // is past the 15-block channel distance, and Alice, though she speaks, is 19.5 blocks
        // away.
        List<String> frames = lines("frame ");
        assertFalse(frames.isEmpty(), "the receiver played nothing");
        for (String frame : frames) {
            assertTrue(frame.matches("frame radio at 20\\.5 64\\.5 0\\.5 level .* heard by Bob"), frame);
        }
    }

    @Test
    void screenShowsSettingsAndItsChangesReachTheBlockAndManager() throws Exception {
        class_2338 pos = new class_2338(1000, 64, 0);
        host.place("sw4-radio:radio_receiver", pos);
        host.move("Alice", 1000, 64, 2);
        // Kept so the test can later show that retuning replaces the voice channel rather than
        // editing it.
        UUID oldChannel = receiverChannel(pos).getId();

        host.use("Alice", pos);
        // Using the block sends the current settings to Alice; these are the defaults of a fresh
        // receiver.
        assertEquals(List.of("S2C to Alice: OpenRadioGuiPacket[pos=" + pos + ", frequency=100.0, volume=1.0, powered=true, distance=15.0]"),
                lines("S2C to Alice: OpenRadioGuiPacket"));
        assertInstanceOf(RadioReceiverScreenSGL.class, host.client.field_1755);
        host.screen();
        // Slider values are fractions of each range: (100 − 88) / 20 = 0.6 for frequency and (15 −
        // 5) / 45 ≈ 0.222 for distance.
        assertEquals(List.of("  StyledSlider 143,60 140x25 \"Frequency: 100.0 MHz\" value=0.600",
                "  StyledSlider 143,100 140x25 \"Volume: 100%\" value=1.000",
                "  StyledSlider 143,140 140x25 \"Distance: 15 blocks\" value=0.222",
                "  VolumeMeter 113,180 200x20 \"\" value=0.000",
                "  StyledButton 173,210 80x20 \"Power: ON\" surface=flat(0xFF006600)"), lines("  "));

        // Handle travel is x 148..278: the middle is 98 MHz, the right end 50 blocks.
        host.drag(226, 75, 213, 75);
        // The drag above starts at x 226, where the frequency handle sits (148 + 0.6 × 130), and
        // ends at the middle, 213. This click at x 280 lies past the right end at 278 and gives
        // the distance slider its maximum.
        host.click(280, 155);
        host.click(213, 220); // power
        // Each change may send its own packet, so only the last one is compared, and it must carry
        // all three changes together.
        List<String> sent = lines("C2S from Alice: RadioReceiverUpdatePacket");
        assertEquals("C2S from Alice: RadioReceiverUpdatePacket[pos=" + pos + ", frequency=98.0, volume=1.0, powered=false, distance=50.0]",
                sent.get(sent.size() - 1));
        host.close();

        // After the screen closes, the block entity and the manager's receiver must both hold the
        // new values.
        RadioReceiverBlockEntity entity = (RadioReceiverBlockEntity) host.world.method_8321(pos);
        assertEquals(List.of(98.0f, 50.0f, false), List.of(entity.getFrequency(), entity.getDistance(), entity.isPowered()));
        RadioReceiver receiver = RadioManager.getReceiver(pos);
        assertEquals(List.of(98.0f, false), List.of(receiver.getFrequency(), receiver.isPowered()));
        // A new frequency means a new channel, which keeps the distance chosen on the screen.
        assertNotEquals(oldChannel, receiverChannel(pos).getId());
        assertEquals(List.of("radio", 50.0f), List.of(receiverChannel(pos).getCategory(), receiverChannel(pos).getDistance()));
    }

    @Test
    void serverClampsUpdatesToTheirRanges() throws Exception {
        class_2338 pos = new class_2338(2000, 64, 0);
        host.place("sw4-radio:radio_receiver", pos);
        RadioReceiverBlockEntity entity = (RadioReceiverBlockEntity) host.world.method_8321(pos);
        host.move("Alice", 2000, 64, 8); // 8 blocks from the receiver's centre: within reach

        // A client may send anything; the server keeps frequency 88-108, volume 0-1, distance 5-50.
        ClientPlayNetworking.send(new RadioReceiverUpdatePacket(pos, 120.0f, 2.0f, true, 80.0f));
        // Each value is clamped to its own bound: 120 to 108, 2.0 to 1.0 and 80 to 50, and the
        // channel distance follows.
        assertEquals(List.of(108.0f, 1.0f, 50.0f), List.of(entity.getFrequency(), entity.getVolume(), entity.getDistance()));
        assertEquals(List.of(108.0f, 1.0f, 50.0f), List.of(RadioManager.getReceiver(pos).getFrequency(),
                RadioManager.getReceiver(pos).getVolume(), receiverChannel(pos).getDistance()));
        // The low side: 50 MHz becomes 88, volume −1 becomes 0, and distance 2 becomes 5.
        ClientPlayNetworking.send(new RadioReceiverUpdatePacket(pos, 50.0f, -1.0f, true, 2.0f));
        assertEquals(List.of(88.0f, 0.0f, 5.0f), List.of(entity.getFrequency(), entity.getVolume(), entity.getDistance()));
        assertEquals(List.of(88.0f, 0.0f, 5.0f), List.of(RadioManager.getReceiver(pos).getFrequency(),
                RadioManager.getReceiver(pos).getVolume(), receiverChannel(pos).getDistance()));

        // From a player out of reach, nothing changes.
        host.move("Alice", 2000, 64, 9);
        // The player moved from 8 to 9 blocks away, so the reach limit lies between the two.
        ClientPlayNetworking.send(new RadioReceiverUpdatePacket(pos, 95.0f, 0.5f, false, 30.0f));
        // Powered stays true although this packet asks for false, so the whole packet is dropped
        // rather than applied in part.
        assertEquals(List.of(88.0f, 0.0f, true, 5.0f), List.of(entity.getFrequency(), entity.getVolume(), entity.isPowered(),
                entity.getDistance()));
    }

    @Test
    void brokenReceiverIsUnregisteredAndItsNoiseStops() throws Exception {
        transmitter(3000, 0, 2);
        class_2338 pos = new class_2338(3010, 64, 0);
        host.place("sw4-radio:radio_receiver", pos);
        host.move("Alice", 3001, 64, 0);
        host.tick(5); // no signal yet: the client starts the noise
        assertEquals(1, lines("sound start sw4-radio:white_noise").size());
        host.speak("Alice", tone("before.wav", 0.1, 0.5));
        // Speech reaches the receiver before the break, so silence afterwards comes from the
        // unregistering, not from a missing signal.
        assertFalse(lines("frame radio at 3010.5").isEmpty());

        // Clearing the log leaves only what happens from the break on for the checks below.
        Out.clear();
        host.breakBlock("Alice", pos);
        // One tick passes before the speech, so updates made on the next tick are logged as well.
        host.tick(1);
        host.speak("Alice", tone("after.wav", 0.1, 0.5));
        assertNull(host.world.method_8321(pos));
        assertNull(RadioManager.getReceiver(pos));
        // Exactly one sync packet goes out, telling Alice's client to stop the noise at volume 0.
        assertEquals(List.of("S2C to Alice: RadioNoiseSyncPacket[pos=" + pos + ", shouldPlayNoise=false, volume=0.0]"),
                lines("S2C to Alice: RadioNoiseSyncPacket"));
        List<String> stopped = lines("sound stop sw4-radio:white_noise");
        // The stop must happen once, for the sound at the broken receiver's centre.
        assertTrue(stopped.size() == 1 && stopped.get(0).contains("at 3010.5 64.5 0.5"), stopped.toString());
        assertEquals(List.of(), lines("frame radio at 3010.5"));
    }
}
