/*
 * Drives a simulated server through the inherited host: players join and move, blocks are placed
 * and tuned, and a generated tone file is spoken as a player's microphone input. Each test then
 * checks the report lines found by prefix through lines, and values pulls one number out of each
 * matching line. Locational channels write "frame CATEGORY at X Y Z level L heard by ..." lines,
 * and static channels write "frame CATEGORY to NAME level L". Positions in frame lines are block
 * centres, so the prefixes use half-block coordinates.
 */
package org.dalmerio.sw4Radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Out;

import java.io.File;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

import org.dalmerio.sw4Radio.block.entity.RadioReceiverBlockEntity;
import org.dalmerio.sw4Radio.block.entity.RadioTransmitterBlockEntity;
import org.junit.jupiter.api.Test;

/** A player's voice goes over the radio instead of proximity voice. Each test has its own area. */
public class TalkOverRadioTest extends GameTest {

    @Test
    void speechNearATransmitterIsPlayedOnReceiversAndPortableRadiosInsteadOfProximityVoice() throws Exception {
        host.join("Alice", 0, 64, 0);
        host.join("Bob", 25, 64, 0);
        host.give("Bob", "sw4-radio:portable_receiver");
        host.useItem("Bob", false);
        transmitter(1, 0, 2);
        // The receiver's frame lines report its block centre, 20.5 64.5 0.5, which is the prefix
        // checked below.
        host.place("sw4-radio:radio_receiver", new class_2338(20, 64, 0));

        host.speak("Alice", tone("alice.wav", 0.2, 0.5));

        assertTrue(lines("proximity voice from Alice").isEmpty());
        List<Double> heard = values("frame radio at 20.5 64.5 0.5", " level ");
        // Ten frames match 0.2 of tone at the 20 ms frame of the Opus stubs (960 samples at 48
        // kHz), and the same ratio gives 5 frames for 0.1 and 30 for 0.6 in the later tests.
        assertEquals(10, heard.size());
        assertEquals(0.354, Collections.max(heard), 0.02);
        assertFalse(lines("frame portable_radio to Bob").isEmpty());
        // The speaker gets one level packet per frame, keyed by the transmitter's block position,
        // and values reads the number after microphoneLevel= up to the comma or closing bracket.
        List<Double> micLevels = values("S2C to Alice: RadioTransmitterAudioLevelPacket[pos=BlockPos{x=1, y=64, z=0}", "microphoneLevel=");
        assertTrue(micLevels.size() == 10 && micLevels.stream().allMatch(level -> level > 0.3), micLevels.toString());
    }

    @Test
    void voiceIsTakenButNotSentWithTooFewRodsOrPlayersOffAndIsProximityVoiceAwayFromTransmitters() throws Exception {
        host.join("Carol", 1000, 64, 0);
        RadioTransmitterBlockEntity transmitter = transmitter(1001, 0, 1); // needs 2 rods
        host.place("sw4-radio:radio_receiver", new class_2338(1020, 64, 0));
        File voice = tone("carol.wav", 0.1, 0.5);

        // First speech: one rod of the two needed, so the voice is taken and nothing is sent.
        host.speak("Carol", voice);
        // This rod brings the count to two, but the microphone is switched off before the second
        // speech, which is again taken and not sent.
        host.place("minecraft:lightning_rod", new class_2338(1001, 66, 0));
        transmitter.setMicrophoneEnabled(false);
        host.speak("Carol", voice);
        // There is no Out.clear between the two speeches, so these three checks cover both of
        // them.
        assertTrue(lines("proximity voice from Carol").isEmpty());
        assertTrue(lines("frame radio").isEmpty());
        assertTrue(lines("S2C to Carol: RadioTransmitterAudioLevelPacket").isEmpty());

        host.move("Carol", 1010, 64, 0); // 8.5 blocks away: outside the capture radius of 5
        host.speak("Carol", voice);
        assertEquals(5, lines("proximity voice from Carol").size());
    }

    @Test
    void theNearestPoweredTransmitterInTheSpeakersWorldWhoseCaptureRadiusHoldsHimTakesTheVoice() throws Exception {
        // Standing on a block centre makes the distances to the transmitters' centres whole: 4 to
        // x 2004 and 5 to z 5.
        host.join("Dave", 2000.5, 64.5, 0.5);
        RadioTransmitterBlockEntity near = transmitter(2004, 0, 2); // 4 blocks away
        near.setFrequency(90);
        near.setCaptureRadius(3);
        transmitter(2000, 5, 2); // 5 blocks away, 100 MHz
        // This receiver follows the near transmitter's 90 MHz, while the one at z 10 keeps the far
        // transmitter's 100 MHz.
        receiver(2020, 0).setFrequency(90);
        receiver(2020, 10);
        // Another world's transmitter, nearer still, on a frequency neither receiver hears.
        class_3218 other = new class_3218(host.server, class_2960.method_60655("minecraft", "the_nether"));
        class_2338 elsewhere = new class_2338(2001, 64, 0);
        // The block is set straight into the second world and its entity fetched back from that
        // world to tune it.
        other.method_8652(elsewhere, class_7923.field_41175.get(class_2960.parse("sw4-radio:radio_transmitter")).method_9564(), 3);
        ((RadioTransmitterBlockEntity) other.method_8321(elsewhere)).setFrequency(95);
        File voice = tone("dave.wav", 0.3, 0.5);

        // Radius 3 is under the 4 blocks to the near transmitter, so the far one, exactly 5 away,
        // takes the voice and only the z 10 receiver plays it. Had the other world's transmitter,
        // about one block off, taken it, its 95 MHz would leave both receivers silent.
        host.speak("Dave", voice); // the near one's capture radius is too small
        assertTrue(lines("frame radio at 2020.5 64.5 0.5").isEmpty());
        assertFalse(lines("frame radio at 2020.5 64.5 10.5").isEmpty());

        near.setCaptureRadius(5);
        // Dropping the first speech's lines keeps its z 10 frames from failing the check that the
        // z 10 receiver is now silent.
        Out.clear();
        host.speak("Dave", voice);
        // Radius 5 now holds Dave at 4 blocks, and as the nearer powered transmitter it wins over
        // the far one.
        assertFalse(lines("frame radio at 2020.5 64.5 0.5").isEmpty());
        assertTrue(lines("frame radio at 2020.5 64.5 10.5").isEmpty());

        // Unpowered, the near transmitter is passed over although its radius holds Dave, so the
        // far one takes the voice again.
        near.setPowered(false);
        Out.clear();
        host.speak("Dave", voice);
        assertTrue(lines("frame radio at 2020.5 64.5 0.5").isEmpty());
        assertFalse(lines("frame radio at 2020.5 64.5 10.5").isEmpty());
    }

    @Test
    void aReceiverHearsOnlyWhenPoweredWithinTheRangeAndWithin2Plus0Point1TimesStrengthMHz() throws Exception {
        host.join("Eve", 3000, 64, 0);
        transmitter(3001, 0, 2); // strength 1, range 50: a band of 2.1 MHz
        // 2.05 MHz off the default 100 MHz, inside the 2.1 MHz band.
        receiver(3020, 0).setFrequency(102.05f);
        // 2.2 MHz off, just outside the band.
        receiver(3020, 3).setFrequency(102.2f);
        receiver(3020, 6).setPowered(false);
        receiver(3052, 0); // 51 blocks away

        host.speak("Eve", tone("eve.wav", 0.1, 0.5));

        assertEquals(5, lines("frame radio at 3020.5 64.5 0.5").size());
        // Every frame radio line comes from the first receiver, so the 102.2 MHz, the unpowered
        // and the 51-block receivers each got none.
        assertEquals(5, lines("frame radio").size());
    }

    @Test
    void whatAReceiverPlaysIsLoweredByItsVolumeAndByNoiseFromOffsetAndRivalStations() throws Exception {
        host.join("Fred", 4000, 64, 0);
        // Range 200 puts the receiver at x 4150, 149 blocks off, within reach, so only
        // interference can stop it.
        transmitter(4001, 0, 2).setRange(200);
        receiver(4020, 0);
        receiver(4020, 3).setVolume(0.5f);
        receiver(4020, 6).setVolume(0.005f); // near-silent: nothing is sent
        receiver(4020, 9).setFrequency(101.5f); // noise (1.5 / 2.1)^2 = 0.51
        receiver(4150, 0); // beside a rival station on the same frequency, nearer and as strong
        host.place("sw4-radio:radio_transmitter", new class_2338(4151, 64, 0));

        host.speak("Fred", tone("fred.wav", 0.6, 0.5));

        // Loudest frames are compared: a stall under load can count as lost signal and add noise.
        double clear = Collections.max(values("frame radio at 4020.5 64.5 0.5", " level "));
        assertEquals(0.354, clear, 0.02);
        // Volume 0.5 halves the loudest level.
        assertEquals(clear / 2, Collections.max(values("frame radio at 4020.5 64.5 3.5", " level ")), 0.02);
        assertTrue(lines("frame radio at 4020.5 64.5 6.5").isEmpty());
        List<Double> offset = values("frame radio at 4020.5 64.5 9.5", " level ");
        // All 30 frames are sent, yet the last stays under 0.6 of the clear level; the list itself
        // is the failure message.
        assertTrue(offset.size() == 30 && offset.get(29) < clear * 0.6, offset.toString());
        // Full interference: the voice fades out and then is no longer sent.
        List<Double> jammed = values("frame radio at 4150.5 64.5 0.5", " level ");
        // Fewer than 27 of the 30 frames go out, and the last one sent is under 0.2 of the clear
        // level.
        assertTrue(jammed.size() < 27 && jammed.get(jammed.size() - 1) < clear * 0.2, jammed.toString());
    }

    /**
     * Places a receiver at height 64 and returns its block entity, so a test can set its
     * frequency, power or volume; its frame lines carry x + 0.5 and z + 0.5.
     */
    private static RadioReceiverBlockEntity receiver(int x, int z) {
        class_2338 pos = new class_2338(x, 64, z);
        host.place("sw4-radio:radio_receiver", pos);
        return (RadioReceiverBlockEntity) host.world.method_8321(pos);
    }

    /** The number after key in each line since the test began that starts with prefix. */
    private static List<Double> values(String prefix, String key) {
        // The key is split off at most once and the rest cut at the first space, comma or ']':
        // "level 0.354 heard by" gives 0.354. A matching line without the key throws, because the
        // split leaves no second part.
        return lines(prefix).stream().map(line -> Double.parseDouble(line.split(key, 2)[1].split("[ ,\\]]")[0])).toList();
    }
}
