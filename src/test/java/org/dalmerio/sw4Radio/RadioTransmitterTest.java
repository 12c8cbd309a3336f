/*
 * Drives transmitters through the game host, covering the rod column that enables broadcasting,
 * the settings screen, server clamping of update packets, and the end of a playing music file when
 * the block is broken. The tests stand far apart on x and reuse one player, Alice, who is moved to
 * each spot. Settings are read back through transmitterSettings, which gives two lists that must
 * both equal the expected values, so the block and the manager are checked together. The screen is
 * also rendered into an image to count the pixels of the antenna line's colour.
 */
package org.dalmerio.sw4Radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Out;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_332;

import org.dalmerio.sw4Radio.client.screen.RadioTransmitterScreenSGL;
import org.dalmerio.sw4Radio.network.RadioTransmitterUpdatePacket;
import org.dalmerio.sw4Radio.radio.RadioManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The transmitter: antennas, its screen, breaking it. Each test has its own spot. */
public class RadioTransmitterTest extends GameTest {
    @BeforeAll
    static void joinClientPlayer() {
        host.join("Alice", 0, 64, 0);
    }

    /** Pixels of that colour in the open transmitter screen's antenna line. */
    private static int antennaLinePixels(int argb) {
        // Renders the open screen into a 427 × 240 ARGB image with the mouse at −1, −1, off
        // screen, so no hover highlight changes the colours.
        BufferedImage image = new BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB);
        host.client.field_1755.method_25394(new class_332(image), -1, -1, 0);
        int count = 0;
        // Counts exact colour matches over the strip x 143 to 282 and y 134 to 145, which is 140 ×
        // 12 = 1680 pixels.
        for (int x = 143; x < 283; x++) {
            for (int y = 134; y < 146; y++) {
                count += image.getRGB(x, y) == argb ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    void placedTransmitterBroadcastsOnlyWithEnoughRodsInAnUnbrokenColumn() throws Exception {
        class_2338 pos = new class_2338(0, 64, 0);
        host.place("sw4-radio:radio_transmitter", pos);
        host.place("minecraft:exposed_lightning_rod", new class_2338(0, 65, 0)); // either rod block counts
        for (int y : new int[] {66, 67, 68, 69, 71}) { // five in a column, a gap, one more
            host.place("minecraft:lightning_rod", new class_2338(0, y, 0));
        }
        // The receiver 10 blocks off is where a broadcast would show up as frames.
        host.place("sw4-radio:radio_receiver", new class_2338(10, 64, 0));
        host.move("Alice", 1, 64, 0);
        assertEquals(pos, RadioManager.getTransmitter(pos).getPos());
        // Strength 2 and range 1000 need 2 + ceil(1000 / 333.3) = 6 rods.
        ClientPlayNetworking.send(new RadioTransmitterUpdatePacket(pos, 100.0f, true, 1000, 2, true, false, 1.0f, 1.0f, 5));

        // Opening and closing the screen makes the server send the settings packet, whose antenna
        // fields are read below.
        host.use("Alice", pos);
        host.close();
        host.speak("Alice", tone("short.wav", 0.1, 0.5));
        // Only the five unbroken rods from y 65 to 69 count; the one past the gap does not.
        assertTrue(lines("S2C to Alice: OpenRadioTransmitterGuiPacket").get(0).contains("antennaCount=5, requiredAntennas=6,"));
        // With too few rods nothing reaches the receiver, yet the speech does not fall back to
        // proximity voice either.
        assertEquals(List.of(), lines("frame radio at 10.5"));
        assertEquals(List.of(), lines("proximity voice"), "the transmitter still takes the voice");

        Out.clear();
        // Filling the gap joins the column, so all seven rods from y 65 to 71 now count.
        host.place("minecraft:lightning_rod", new class_2338(0, 70, 0));
        host.use("Alice", pos);
        host.close();
        host.speak("Alice", tone("enough.wav", 0.1, 0.5));
        assertTrue(lines("S2C to Alice: OpenRadioTransmitterGuiPacket").get(0).contains("antennaCount=7, requiredAntennas=6,"));
        // With 7 rods against the 6 needed, the same kind of speech now plays at the receiver.
        assertFalse(lines("frame radio at 10.5").isEmpty());
    }

    @Test
    void screenShowsSettingsAndEachChangeReachesTheBlockAndManager() {
        class_2338 pos = new class_2338(20000, 64, 0);
        // The default strength 1 and range 50 need 1 + ceil(50 / 333.3) = 2 rods, so exactly two
        // are placed.
        host.place("sw4-radio:radio_transmitter", pos);
        host.place("minecraft:lightning_rod", new class_2338(20000, 65, 0));
        host.place("minecraft:lightning_rod", new class_2338(20000, 66, 0));
        host.move("Alice", 20000, 64, 2);

        host.use("Alice", pos);
        assertEquals(List.of("S2C to Alice: OpenRadioTransmitterGuiPacket[pos=" + pos + ", frequency=100.0, powered=true, range=50, "
                + "signalStrength=1, microphoneEnabled=true, discEnabled=true, antennaCount=2, requiredAntennas=2, "
                + "microphoneVolume=1.0, discVolume=1.0, captureRadius=5]"), lines("S2C to Alice: OpenRadioTransmitterGuiPacket"));
        assertInstanceOf(RadioTransmitterScreenSGL.class, host.client.field_1755);
        host.screen();
        // Slider values: frequency is 0.6 of 88–108, range 50 is its minimum and so 0, and capture
        // radius gives (5 − 3) / 47 ≈ 0.043 of 3–50.
        assertEquals(List.of("  StyledSlider 143,40 140x25 \"Frequency: 100.0 MHz\" value=0.600",
                "  StyledSlider 143,80 140x25 \"Range: 50 blocks\" value=0.000",
                "  StyledSlider 143,110 140x25 \"Capture radius: 5 blocks\" value=0.043"), lines("  StyledSlider 143,"));
        // Two rods stand and two are needed: the antenna line is green, then red at strength 2.
        assertTrue(antennaLinePixels(0xFF00FF00) > 0 && antennaLinePixels(0xFFFF0000) == 0);
        // This click raises the strength to 2, so 2 + 1 = 3 rods are needed and the line turns
        // red.
        host.click(268, 155);
        assertTrue(antennaLinePixels(0xFFFF0000) > 0 && antennaLinePixels(0xFF00FF00) == 0);

        host.drag(226, 55, 213, 55);    // frequency to the middle: 98 MHz
        host.drag(148, 95, 400, 95);    // range to the end: 5000
        host.click(280, 125);           // capture radius to the end: 50
        host.drag(125, 56, 125, 115);   // microphone volume (vertical, y 56-174) to half
        host.drag(325, 56, 325, 200);   // disc volume to 0
        host.click(175, 185);           // Players off
        host.click(250, 185);           // Discs off
        host.click(213, 215);           // power off
        // The vertical sliders fill from the bottom: y 115 is (174 − 115) / 118 = 0.5 up, and y
        // 200 lies below the track, which gives 0. Only the last packet, carrying every change, is
        // compared.
        List<String> sent = lines("C2S from Alice: RadioTransmitterUpdatePacket");
        assertEquals("C2S from Alice: RadioTransmitterUpdatePacket[pos=" + pos + ", frequency=98.0, powered=false, range=5000, "
                + "signalStrength=2, microphoneEnabled=false, discEnabled=false, microphoneVolume=0.5, discVolume=0.0, captureRadius=50]",
                sent.get(sent.size() - 1));
        host.close();
        // Same order as the packet fields: frequency, powered, range, strength, microphone on,
        // discs on, microphone volume, disc volume, capture radius.
        List<Object> expected = List.of(98.0f, false, 5000, 2, false, false, 0.5f, 0.0f, 50);
        assertEquals(List.of(expected, expected), transmitterSettings(pos));
    }

    @Test
    void serverSettersClampEveryValue() {
        class_2338 pos = new class_2338(30000, 64, 0);
        host.place("sw4-radio:radio_transmitter", pos);
        host.move("Alice", 30000, 64, 8); // 8 blocks from the transmitter's centre: within reach

        ClientPlayNetworking.send(new RadioTransmitterUpdatePacket(pos, 120.0f, true, 10, 0, true, false, -1.0f, 2.0f, 1));
        // 120 becomes 108, range 10 becomes 50, strength 0 becomes 1, microphone volume −1 becomes
        // 0, disc volume 2 becomes 1, and capture radius 1 becomes 3. The flags pass through
        // unchanged.
        List<Object> low = List.of(108.0f, true, 50, 1, true, false, 0.0f, 1.0f, 3);
        assertEquals(List.of(low, low), transmitterSettings(pos));

        // Strength has no upper bound.
        ClientPlayNetworking.send(new RadioTransmitterUpdatePacket(pos, 50.0f, true, 9000, 70, true, false, 2.0f, -1.0f, 80));
        // 50 becomes 88, range 9000 becomes 5000, microphone volume 2 becomes 1, disc volume −1
        // becomes 0, and capture radius 80 becomes 50, while strength 70 is kept.
        List<Object> high = List.of(88.0f, true, 5000, 70, true, false, 1.0f, 0.0f, 50);
        assertEquals(List.of(high, high), transmitterSettings(pos));

        // From a player out of reach, nothing changes.
        host.move("Alice", 30000, 64, 9);
        ClientPlayNetworking.send(new RadioTransmitterUpdatePacket(pos, 100.0f, false, 500, 2, false, true, 0.5f, 0.5f, 10));
        // The settings stay as the last accepted packet left them.
        assertEquals(List.of(high, high), transmitterSettings(pos));
    }

    @Test
    void brokenTransmitterIsUnregisteredAndItsFileStops() throws Exception {
        // A short tone file under radio_music in the run directory gives the transmitter something
        // to play once Discs are switched on.
        Files.createDirectories(runDirectory.resolve("radio_music"));
        tone("radio_music/song.wav", 0.5, 0.5);
        class_2338 pos = new class_2338(40000, 64, 0);
        host.place("sw4-radio:radio_transmitter", pos);
        host.place("minecraft:lightning_rod", new class_2338(40000, 65, 0));
        host.place("minecraft:lightning_rod", new class_2338(40000, 66, 0));
        host.place("sw4-radio:radio_receiver", new class_2338(40010, 64, 0));
        host.move("Alice", 40001, 64, 0);
        // Switching Discs on starts the file.
        ClientPlayNetworking.send(new RadioTransmitterUpdatePacket(pos, 100.0f, true, 50, 1, true, true, 1.0f, 1.0f, 5));
        // Two ticks let the file's first frames reach the receiver 10 blocks away.
        host.tick(2);
        assertFalse(lines("frame radio at 40010.5").isEmpty());

        host.breakBlock("Alice", pos);
        Out.clear(); // the player's last, empty frame goes out as it stops
        // Three ticks give any file player left behind time to send frames or level reports.
        host.tick(3);
        host.speak("Alice", tone("after.wav", 0.1, 0.5));
        assertNull(host.world.method_8321(pos));
        assertNull(RadioManager.getTransmitter(pos));
        assertEquals(List.of(), lines("frame radio at 40010.5"));
        // Level packets may still arrive, but only with discLevel 0.0; any other level would mean
        // the file kept playing.
        assertEquals(List.of(), lines("S2C to Alice: RadioTransmitterAudioLevelPacket").stream()
                .filter(line -> !line.endsWith("discLevel=0.0]")).toList(), "the file still plays");
        // No transmitter takes the voice any more.
        assertFalse(lines("proximity voice from Alice").isEmpty());
    }
}
