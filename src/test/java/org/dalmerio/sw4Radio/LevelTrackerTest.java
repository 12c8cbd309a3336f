/*
 * Calls the client's two meter trackers directly, without the host, so it need not extend
 * GameTest. The trackers keep levels by position between calls, so each test uses positions of its
 * own. The first test runs on real time with sleeps, so its bounds leave slack for late wake-ups.
 * The second checks the PCM level formula, and the third checks how transmitter meters are clamped
 * and cleared one position at a time.
 */
package org.dalmerio.sw4Radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.minecraft.class_2338;

import org.dalmerio.sw4Radio.client.audio.RadioAudioLevelTracker;
import org.dalmerio.sw4Radio.client.audio.RadioTransmitterAudioLevelTracker;
import org.junit.jupiter.api.Test;

/** The client's meter levels: how receiver levels hold and fade, and how transmitter levels clamp. */
class LevelTrackerTest {

    @Test
    void receiverLevelHoldsThenFadesFromTheUpdateWhileNoiseStays() throws Exception {
        class_2338 pos = new class_2338(1, 2, 3);
        RadioAudioLevelTracker.updateAudioLevel(pos, 0.8f, 0.4f);
        // Sleeping 60 ms leaves 40 ms of the hold for a late wake-up.
        Thread.sleep(60);
        // Held at full value for the first 100 ms.
        assertEquals(0.8f, RadioAudioLevelTracker.getAudioLevel(pos));
        Thread.sleep(240);
        // About 300 ms after the update: 0.8 x (1 - 300/500) = 0.32, a little less if late.
        float fading = RadioAudioLevelTracker.getAudioLevel(pos);
        // The lower bound allows lateness: 0.8 x (1 - t/500) stays above 0.2 while t is under 375
        // ms, which is 75 ms past the target.
        assertTrue(fading > 0.2f && fading <= 0.33f, "level at 300 ms: " + fading);
        // At about 550 ms the 500 ms fade is over, so the level is exactly zero.
        Thread.sleep(250);
        assertEquals(0f, RadioAudioLevelTracker.getAudioLevel(pos));
        // The noise level from the same update has not faded.
        assertEquals(0.4f, RadioAudioLevelTracker.getNoiseLevel(pos));
        assertEquals(0f, RadioAudioLevelTracker.getAudioLevel(new class_2338(9, 9, 9)));
    }

    @Test
    void levelOfPcmIsTheRootOfItsRmsCappedAtOne() {
        // 8192 is a quarter of 32768, so the RMS is 0.25 and its square root is 0.5. A constant
        // signal gives the same RMS at any length.
        short[] quarter = new short[960];
        Arrays.fill(quarter, (short) 8192);
        assertEquals(0.5f, RadioAudioLevelTracker.calculateLevel(quarter), 1e-3f);
        short[] fullScale = new short[960];
        // The magnitude of Short.MIN_VALUE is 32768, which is full scale or just over it, and the
        // cap holds the result at exactly 1.
        Arrays.fill(fullScale, Short.MIN_VALUE);
        assertEquals(1f, RadioAudioLevelTracker.calculateLevel(fullScale));
        // Silence, an empty array and null each give zero.
        assertEquals(0f, RadioAudioLevelTracker.calculateLevel(new short[960]));
        assertEquals(0f, RadioAudioLevelTracker.calculateLevel(new short[0]));
        assertEquals(0f, RadioAudioLevelTracker.calculateLevel(null));
    }

    @Test
    void transmitterLevelsAreClampedAndCleared() {
        class_2338 pos = new class_2338(4, 5, 6);
        class_2338 other = new class_2338(7, 8, 9);
        RadioTransmitterAudioLevelTracker.setMicrophoneLevel(pos, 1.7f);
        RadioTransmitterAudioLevelTracker.setDiscLevel(pos, -0.3f);
        assertEquals(1f, RadioTransmitterAudioLevelTracker.getMicrophoneLevel(pos));
        assertEquals(0f, RadioTransmitterAudioLevelTracker.getDiscLevel(pos));
        RadioTransmitterAudioLevelTracker.setDiscLevel(pos, 0.6f);
        RadioTransmitterAudioLevelTracker.setMicrophoneLevel(other, 0.3f);
        assertEquals(0.6f, RadioTransmitterAudioLevelTracker.getDiscLevel(pos));
        assertEquals(0f, RadioTransmitterAudioLevelTracker.getDiscLevel(new class_2338(0, 0, 0)));

        // Clearing one position leaves the others.
        RadioTransmitterAudioLevelTracker.clearLevels(pos);
        assertEquals(0f, RadioTransmitterAudioLevelTracker.getMicrophoneLevel(pos));
        assertEquals(0f, RadioTransmitterAudioLevelTracker.getDiscLevel(pos));
        assertEquals(0.3f, RadioTransmitterAudioLevelTracker.getMicrophoneLevel(other));
    }
}
