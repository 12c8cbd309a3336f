package org.dalmerio.sw4Radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import net.minecraft.class_2338;

import org.dalmerio.sw4Radio.block.entity.RadioReceiverBlockEntity;
import org.dalmerio.sw4Radio.block.entity.RadioTransmitterBlockEntity;
import org.dalmerio.sw4Radio.client.audio.RadioAudioLevelTracker;
import org.dalmerio.sw4Radio.client.audio.RadioTransmitterAudioLevelTracker;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Disc audio near a jukebox goes out over the radio; the client meters what it plays. */
public class JukeboxCaptureTest extends GameTest {

    @BeforeAll
    static void joinTheClientsPlayer() {
        // Alice joins once for the class; each test that depends on her place moves her first.
        host.join("Alice", 0, 64, 0);
    }

    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // radio output fed back would never end
    void aDiscPlayingAtAJukeboxWithARecordGoesOutThroughTheTransmitter() throws Exception {
        host.move("Alice", 0, 64, 0);
        transmitter(1, 0, 2, 100);
        host.place("sw4-radio:radio_receiver", new class_2338(20, 64, 0));
        host.place("sw4-radio:radio_receiver", new class_2338(5, 64, 0)); // its own output must not loop back
        host.place("minecraft:jukebox", new class_2338(4, 64, 0), "has_record=true");

        // Audio two blocks off the jukebox still counts as at it.
        host.disc(new class_2338(4, 64, 2), tone("song.wav", 0.2, 0.5));

        List<String> heard = lines("frame radio at 20.5 64.5 0.5");
        // 0.2 s of audio is ten 20 ms frames, so each listener gets exactly ten.
        assertEquals(10, heard.size());
        // A 0.5-peak sine has an RMS of 0.5/√2 ≈ 0.354, which the frame level reports.
        assertTrue(heard.stream().anyMatch(line -> line.matches(".* level 0\\.3[45]\\d .*")), heard.toString());
        // Exactly ten here as well, so the nearby receiver's output was not captured and sent
        // again.
        assertEquals(10, lines("frame radio at 5.5 64.5 0.5").size());
        assertEquals(10, lines("frame - at 4.5 64.5 2.5").size()); // still heard where it plays
        // The transmitter screen's disc meter on the client
        assertTrue(RadioTransmitterAudioLevelTracker.getDiscLevel(new class_2338(1, 64, 0)) > 0.3);
    }

    @Test
    void everyTransmitterHoldingTheJukeboxWithDiscsOnPowerAndRodsSendsIt() throws Exception {
        class_2338 jukebox = new class_2338(1004, 64, 0);
        transmitter(1001, 0, 2, 100);
        transmitter(1007, 0, 2, 92);
        transmitter(1004, 3, 2, 96).setDiscEnabled(false);
        transmitter(1004, -3, 1, 104); // too few rods
        transmitter(1002, 2, 2, 108).setPowered(false);
        transmitter(1012, 0, 2, 88); // 8 blocks off: outside its capture radius
        // Receivers on 88, 92 … 108 MHz sit at z = frequency − 100; only 100 MHz (z 0) and 92 MHz
        // (z −8) should hear.
        for (int frequency = 88; frequency <= 108; frequency += 4) {
            class_2338 receiver = new class_2338(1030, 64, frequency - 100);
            host.place("sw4-radio:radio_receiver", receiver);
            ((RadioReceiverBlockEntity) host.world.method_8321(receiver)).setFrequency(frequency);
        }
        File song = tone("song2.wav", 0.1, 0.5);

        // With no record in it, audio at the jukebox is not captured.
        host.place("minecraft:jukebox", jukebox); // no record
        host.disc(jukebox, song);
        host.place("minecraft:jukebox", jukebox, "has_record=true");
        host.disc(new class_2338(1004, 67, 0), song); // 3 blocks above the jukebox
        // Neither attempt reached any receiver.
        assertTrue(lines("frame radio").isEmpty());

        // Within capture reach of the jukebox and of the two transmitters that qualify.
        host.disc(new class_2338(1005, 64, 1), song);
        assertEquals(5, lines("frame radio at 1030.5 64.5 0.5").size());
        assertEquals(5, lines("frame radio at 1030.5 64.5 -7.5").size());
        // Ten in all: the four transmitters that are switched off, short of rods, unpowered or too
        // far sent nothing.
        assertEquals(10, lines("frame radio").size());
    }

    @Test
    void theClientMetersLocationalAudioItPlaysAtThatBlock() throws Exception {
        class_2338 pos = new class_2338(-3001, 64, -3001);
        host.move("Alice", -3000, 64, -3000); // below zero: the block is found by flooring

        host.disc(pos, tone("near.wav", 0.1, 0.5));

        // The meter is the root of the RMS: √0.354 ≈ 0.59 for this tone.
        assertTrue(RadioAudioLevelTracker.getAudioLevel(pos) > 0.5);
    }

    /** A transmitter at (x, 64, z) on that frequency with that many lightning rods on it. */
    private static RadioTransmitterBlockEntity transmitter(int x, int z, int rods, float frequency) {
        RadioTransmitterBlockEntity transmitter = transmitter(x, z, rods);
        transmitter.setFrequency(frequency);
        return transmitter;
    }
}
