/*
 * Puts a short tone in the run directory's radio_music folder before the tests run. The first test
 * switches a transmitter's discs on and counts the frame lines that a tuned receiver prints per
 * tick, checking pacing, looping and stopping. The second test checks that a transmitter with one
 * rod sends nothing.
 */
package org.dalmerio.sw4Radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Out;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_2338;

import org.dalmerio.sw4Radio.block.entity.RadioTransmitterBlockEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** With Discs switched on, a transmitter plays the server's radio_music file in a loop. */
public class MusicFileTest extends GameTest {

    @BeforeAll
    static void putAFileInRadioMusic() throws Exception {
        // The folder must exist before tone writes the file into it.
        Files.createDirectories(runDirectory.resolve("radio_music"));
        tone("radio_music/song.wav", 0.1, 0.5); // five 20 ms frames
    }

    @Test
    void switchingDiscsOnPlaysTheFileToTunedReceiversTickByTickAndLoopsIt() throws Exception {
        RadioTransmitterBlockEntity transmitter = transmitter(1, 0, 2);
        host.place("sw4-radio:radio_receiver", new class_2338(20, 64, 0));

        // Switching off first makes the next call a change from off to on.
        transmitter.setDiscEnabled(false);
        transmitter.setDiscEnabled(true);
        host.tick(1);
        int firstTick = lines("frame radio at 20.5 64.5 0.5").size();
        host.tick(5);

        List<String> heard = lines("frame radio at 20.5 64.5 0.5");
        // The first tick brings some frames but not all, so playback is spread over ticks.
        assertTrue(firstTick > 0 && firstTick < heard.size());
        assertTrue(heard.size() > 10, "looped: " + heard.size()); // twice the file at least
        // In real time: six 50 ms ticks carry at most 300 ms, fifteen 20 ms frames.
        assertTrue(heard.size() <= 15, "too fast: " + heard.size());
        // A sine with a peak of 0.5 has an RMS of 0.5 / √2 ≈ 0.354, which is the level the pattern
        // expects.
        assertTrue(heard.stream().anyMatch(line -> line.matches(".* level 0\\.3[45]\\d .*")));

        // Switched off, it stops.
        transmitter.setDiscEnabled(false);
        // One tick lets the switch-off take effect; clearing the console afterwards drops the
        // frames sent before it.
        host.tick(1);
        Out.clear();
        host.tick(3);
        assertTrue(lines("frame radio").isEmpty());
    }

    @Test
    void aTransmitterWithTooFewRodsPlaysNothing() throws Exception {
        RadioTransmitterBlockEntity transmitter = transmitter(1000, 0, 1);
        host.place("sw4-radio:radio_receiver", new class_2338(1020, 64, 0));

        transmitter.setDiscEnabled(false);
        transmitter.setDiscEnabled(true);
        host.tick(4);

        // The prefix matches only this test's receiver.
        assertEquals(List.of(), lines("frame radio at 1020.5"));
    }
}
