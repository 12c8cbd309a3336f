/*
 * Checks the mod's public helpers directly, without the screens: noise generation and mixing, the
 * signal-to-noise curve, sending a frame at a transmitter, receiver tuning tolerance and the icon
 * labels. Levels are measured as normalized RMS, either on raw PCM or after a round trip through
 * the voice chat API's Opus codec. Each such frame gets a fresh encoder or decoder, which is
 * closed after that one frame. The output-line checks count everything logged since the test
 * began, so counts add up across calls within a test.
 */
package org.dalmerio.sw4Radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import net.minecraft.class_2338;

import org.dalmerio.sw4Radio.client.gui.Icons;
import org.dalmerio.sw4Radio.radio.RadioManager;
import org.dalmerio.sw4Radio.radio.RadioNoiseGenerator;
import org.dalmerio.sw4Radio.radio.RadioReceiver;
import org.junit.jupiter.api.Test;

class PublicHelpersTest extends GameTest {

    /**
     * Root mean square of the samples, divided by 32768 so that full scale comes out near 1; a
     * sine with peak 0.5 gives about 0.35. An empty array divides zero by zero and yields NaN.
     */
    private static double rms(short[] pcm) {
        double sum = 0;
        for (short sample : pcm) {
            sum += (double) sample * sample;
        }
        return Math.sqrt(sum / pcm.length) / 32768.0;
    }

    /** Decodes with a fresh decoder, so no earlier frame colours the result. */
    private static double decodedLevel(byte[] opus) {
        OpusDecoder decoder = host.voice.getApi().createDecoder();
        try {
            // The decoder is closed in the finally block, so a decode that throws still releases
            // it.
            return rms(decoder.decode(opus));
        } finally {
            decoder.close();
        }
    }

    /**
     * Encodes one 960-sample frame (20 ms at 48 kHz) of a 440 Hz sine whose amplitude is peak
     * times 32767; peak 0.1 gives an amplitude of about 3276 and an RMS of about 0.07.
     */
    private static byte[] toneFrame(double peak) {
        short[] pcm = new short[960];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) (Math.sin(2 * Math.PI * 440 * i / 48000.0) * peak * 32767);
        }
        // A new encoder per frame keeps codec state from one frame out of the next, and it is
        // closed even if encoding fails.
        OpusEncoder encoder = host.voice.getApi().createEncoder();
        try {
            return encoder.encode(pcm);
        } finally {
            encoder.close();
        }
    }

    @Test
    void noiseFramesFollowTheIntensity() {
        short[] quiet = RadioNoiseGenerator.generateNoisePCM(0.2f);
        short[] loud = RadioNoiseGenerator.generateNoisePCM(0.8f);
        // One frame is 960 samples; at 0.2 every sample must stay within 0.2 × 32767 ≈ 6553, and
        // the +1 allows for rounding.
        assertEquals(960, quiet.length);
        for (short sample : quiet) {
            assertTrue(Math.abs(sample) <= 0.2 * 32767 + 1);
        }
        // Uniform noise: the level scales with the intensity (about 0.8 / 0.2 = 4 times).
        assertEquals(4.0, rms(loud) / rms(quiet), 0.6);
        // Zero intensity must give exact silence, not merely a low level.
        assertEquals(0.0, rms(RadioNoiseGenerator.generateNoisePCM(0f)));
        // The Opus frames carry it too.
        assertTrue(decodedLevel(RadioNoiseGenerator.generateNoise(0.8f)) > 2 * decodedLevel(RadioNoiseGenerator.generateNoise(0.2f)));
    }

    @Test
    void addNoiseRaisesTheLevelAndLeavesFramesAloneAtZero() {
        // The clean tone gives the baseline that the noisy frame must more than double.
        byte[] frame = toneFrame(0.1);
        double clean = decodedLevel(frame);
        // A 0.1 tone is about 0.07 RMS (less through a fresh codec); uniform noise at 0.5 is about 0.29.
        assertTrue(decodedLevel(RadioNoiseGenerator.addNoise(frame, 0.5f)) > 2 * clean);
        // At zero or negative intensity the very same array comes back, not a re-encoded copy.
        assertSame(frame, RadioNoiseGenerator.addNoise(frame, 0f));
        assertSame(frame, RadioNoiseGenerator.addNoise(frame, -0.5f));
    }

    @Test
    void noiseLevelIsPiecewiseLinearAndCapped() {
        // Zero up to 0.1 (the next piece would go negative below it); then each piece just past
        // its start and further in; capped at 0.8 from 5.
        assertEquals(0f, RadioNoiseGenerator.calculateNoiseLevel(0.07f));
        assertEquals(0f, RadioNoiseGenerator.calculateNoiseLevel(0.1f));
        // Between 0.15 and 0.3 the level grows 0.375 per unit, which traced back reaches zero at
        // 0.1: 0.375 × (0.15 − 0.1) = 0.01875.
        assertEquals(0.01875f, RadioNoiseGenerator.calculateNoiseLevel(0.15f), 1e-4f);
        assertEquals(0.075f, RadioNoiseGenerator.calculateNoiseLevel(0.3f), 1e-4f);
        // From 0.6 to 0.75 the slope is 0.4 (0.06 over 0.15), and from 1.2 to 1.5 it is 0.25
        // (0.075 over 0.3), so the curve flattens as the input grows.
        assertEquals(0.19f, RadioNoiseGenerator.calculateNoiseLevel(0.6f), 1e-4f);
        assertEquals(0.25f, RadioNoiseGenerator.calculateNoiseLevel(0.75f), 1e-4f);
        assertEquals(0.4f, RadioNoiseGenerator.calculateNoiseLevel(1.2f), 1e-4f);
        assertEquals(0.475f, RadioNoiseGenerator.calculateNoiseLevel(1.5f), 1e-4f);
        assertEquals(0.62f, RadioNoiseGenerator.calculateNoiseLevel(2.3f), 1e-4f);
        assertEquals(0.8f, RadioNoiseGenerator.calculateNoiseLevel(5.0f), 1e-4f);
        // Far past the cap the result is exactly 0.8, compared without tolerance.
        assertEquals(0.8f, RadioNoiseGenerator.calculateNoiseLevel(40f));
    }

    @Test
    void playAudioAtTransmitterSendsOnItsOwnChannel() {
        // Alice stands at z 0, five blocks from the transmitter at z 5, so the frame has a
        // listener.
        host.join("Alice", 3, 64, 0);
        class_2338 pos = new class_2338(3, 64, 5);
        host.place("sw4-radio:radio_transmitter", pos);
        RadioManager.playAudioAtTransmitter(host.world, pos, toneFrame(0.5));
        // The frame is played at the block centre, each coordinate plus 0.5.
        assertEquals(1, lines("frame radio at 3.5 64.5 5.5 level").size());
        assertTrue(lines("frame radio at 3.5 64.5 5.5 level").get(0).endsWith("heard by Alice"));
        // No transmitter there: nothing goes out.
        RadioManager.playAudioAtTransmitter(host.world, new class_2338(3, 64, 9), toneFrame(0.5));
        // There is still only one frame line in the whole test, so the call at an empty spot added
        // nothing.
        assertEquals(1, lines("frame").size());
    }

    @Test
    void receiverIsOnFrequencyWithinATenth() {
        class_2338 pos = new class_2338(-3, 64, 0);
        host.place("sw4-radio:radio_receiver", pos);
        RadioReceiver receiver = RadioManager.getReceiver(pos);
        // A fresh receiver is tuned to 100.0; offsets of 0.05 either way count as on frequency,
        // and offsets of 0.2 do not.
        assertTrue(receiver.isOnFrequency(100.0f));
        assertTrue(receiver.isOnFrequency(100.05f));
        assertTrue(receiver.isOnFrequency(99.95f));
        assertFalse(receiver.isOnFrequency(100.2f));
        assertFalse(receiver.isOnFrequency(99.8f));
    }

    @Test
    void iconsAreUpperCaseWhenActive() {
        assertEquals("MIC", Icons.microphone(true).getString());
        assertEquals("mic", Icons.microphone(false).getString());
        assertEquals("DSC", Icons.disc(true).getString());
        assertEquals("dsc", Icons.disc(false).getString());
    }
}
