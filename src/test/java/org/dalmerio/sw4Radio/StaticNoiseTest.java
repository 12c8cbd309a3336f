package org.dalmerio.sw4Radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Out;

import java.util.List;

import net.minecraft.class_1113;
import net.minecraft.class_2338;

import org.dalmerio.sw4Radio.block.entity.RadioReceiverBlockEntity;
import org.junit.jupiter.api.Test;

/** Receivers hiss without signal, clear up with it, show notes, and drive the screen's meter. */
public class StaticNoiseTest extends GameTest {
    /**
     * Matches noise syncs for the receiver at 30, 64, 0 only.
     */
    private static final String NOISE = "S2C to Alice: RadioNoiseSyncPacket[pos=BlockPos{x=30, y=64, z=0}";

    @Test
    void noiseRisesWithoutSignalFallsWithItAndTheMeterFollowsTheReceiver() throws Exception {
        host.join("Alice", 0, 64, 0);
        // 30 blocks off: Alice is in view of the receiver but out of earshot of its channel (15),
        // so only the mod's level packets can move the meter.
        class_2338 pos = new class_2338(30, 64, 0);
        host.place("sw4-radio:radio_receiver", pos);

        host.tick(20);
        // Noise climbs 0.1 a tick; on every fifth tick the client gets it at half the volume.
        assertEquals("[0.25, 0.5, 0.5, 0.5]", values(NOISE, "volume=").toString());
        // The client plays at 0.3 of the packet's volume: 0.25 gives 0.075 here and 0.5 gives 0.15
        // below.
        assertEquals(List.of("sound start sw4-radio:white_noise block volume 0.075 at 30.5 64.5 0.5 looping"), lines("sound start"));
        class_1113 hiss = host.client.method_1483().playing().get(0);
        assertEquals(0.15, hiss.getVolume(), 0.001); // retuned to the second packet
        // Without signal the receiver shows no notes.
        assertTrue(lines("particle").isEmpty());

        transmitter(1, 0, 2);
        // Opening the screen here lets host.screen further down read its volume meter.
        host.use("Alice", pos);
        Out.clear();
        host.speak("Alice", tone("alice.wav", 2, 0.5));

        List<Double> volumes = values(NOISE, "volume=");
        assertTrue(!volumes.isEmpty() && volumes.stream().allMatch(volume -> volume < 0.5), volumes.toString());
        assertFalse(lines("particle minecraft:note at 30.5 64.5 0.5 count 1").isEmpty());
        String levels = "S2C to Alice: RadioAudioLevelPacket[pos=BlockPos{x=30, y=64, z=0}";
        assertTrue(values(levels, "audioLevel=").stream().anyMatch(level -> level > 0.3));
        List<Double> noise = values(levels, "noiseLevel=");
        assertTrue(noise.get(noise.size() - 1) < 0.2, noise.toString()); // clear by the end
        host.screen();
        assertTrue(values("  VolumeMeter", "value=").get(0) > 0.3);
        // Once the noise has eased to nothing, the client is told and stops the sound.
        assertFalse(lines("sound stop sw4-radio:white_noise").isEmpty(), "the hiss plays on");

        // Without signal it hisses again; switched off, the noise dies away and the client stops it.
        host.tick(10);
        // Only stops that follow switching the receiver off are counted.
        Out.clear();
        ((RadioReceiverBlockEntity) host.world.method_8321(pos)).setPowered(false);
        host.tick(10);
        List<String> stops = lines("sound stop sw4-radio:white_noise");
        assertTrue(stops.size() == 1 && stops.get(0).contains(" at 30.5 64.5 0.5"), stops.toString());
    }

    /** The number after key in each line since the test began that starts with prefix. */
    private static List<Double> values(String prefix, String key) {
        // Takes the text after the first key, up to the next space, comma or closing bracket. A
        // line without the key throws.
        return lines(prefix).stream().map(line -> Double.parseDouble(line.split(key, 2)[1].split("[ ,\\]]")[0])).toList();
    }
}
