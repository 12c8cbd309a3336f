package org.dalmerio.sw4Radio;

import de.maxhenkel.voicechat.plugins.impl.audiochannel.LocationalAudioChannelImpl;

import host.Host;
import host.Out;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.class_2338;

import org.dalmerio.sw4Radio.block.entity.RadioTransmitterBlockEntity;
import org.dalmerio.sw4Radio.radio.RadioManager;
import org.dalmerio.sw4Radio.radio.RadioReceiver;
import org.dalmerio.sw4Radio.radio.RadioTransmitter;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Boots the mod through the stand-in host, as the game starts it: once per test class, since the
 * mod keeps its registries and radios in statics and each test class runs in its own JVM.
 */
public abstract class GameTest {
    /**
     * JUnit fills a static TempDir before BeforeAll runs, so boot can use it; every file written
     * by tone lands here too.
     */
    @TempDir
    static Path runDirectory;
    protected static Host host;

    @BeforeAll
    static void boot() throws Exception {
        host = new Host(runDirectory);
    }

    @BeforeEach
    void clearConsole() {
        // Each test then sees only its own console output, which lines() depends on.
        Out.clear();
    }

    /** The console lines printed since the test began that start with the prefix. */
    protected static List<String> lines(String prefix) {
        return Out.lines().stream().filter(line -> line.startsWith(prefix)).toList();
    }

    /** A 440 Hz tone of that length and peak (0 to 1), as a 48 kHz mono 16-bit WAV. */
    protected static File tone(String name, double seconds, double peak) throws Exception {
        // Example: 0.2 s gives 9600 samples and 19200 bytes; any fraction of a sample is dropped.
        int samples = (int) (48000 * seconds);
        byte[] bytes = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            // A peak of 0.5 reaches about 16383; peaks must stay within 0 to 1, or the short cast
            // no longer holds the value.
            short sample = (short) (Math.sin(2 * Math.PI * 440 * i / 48000.0) * peak * 32767);
            // Low byte first, matching the little-endian format below.
            bytes[2 * i] = (byte) sample;
            bytes[2 * i + 1] = (byte) (sample >> 8);
        }
        // 48 kHz, 16 bits, one channel, signed, little-endian.
        AudioFormat format = new AudioFormat(48000, 16, 1, true, false);
        File file = runDirectory.resolve(name).toFile();
        // The length is counted in frames, which for mono 16-bit is one sample each.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), format, samples), AudioFileFormat.Type.WAVE, file);
        return file;
    }

    /** A transmitter at (x, 64, z) with that many lightning rods stacked on it. */
    protected static RadioTransmitterBlockEntity transmitter(int x, int z, int rods) {
        class_2338 pos = new class_2338(x, 64, z);
        // The transmitter goes in first; the rods stack from y 65 upward on top of it.
        host.place("sw4-radio:radio_transmitter", pos);
        for (int i = 1; i <= rods; i++) {
            host.place("minecraft:lightning_rod", new class_2338(x, 64 + i, z));
        }
        // Read after the rods are placed, so the returned entity already has them above it.
        return (RadioTransmitterBlockEntity) host.world.method_8321(pos);
    }

    /** The voice channel of the manager's receiver there; the mod keeps it private. */
    protected static LocationalAudioChannelImpl receiverChannel(class_2338 pos) throws ReflectiveOperationException {
        // This ties the tests to the private field name; renaming it makes getDeclaredField throw.
        Field field = RadioReceiver.class.getDeclaredField("audioChannel");
        field.setAccessible(true);
        return (LocationalAudioChannelImpl) field.get(RadioManager.getReceiver(pos));
    }

    /** The transmitter block entity's settings there, then the manager's, in the update packet's order. */
    protected static List<List<Object>> transmitterSettings(class_2338 pos) {
        RadioTransmitterBlockEntity e = (RadioTransmitterBlockEntity) host.world.method_8321(pos);
        RadioTransmitter t = RadioManager.getTransmitter(pos);
        // Both lists use the same nine getters in the same order, so one assertEquals compares
        // block entity and manager.
        return List.of(List.of(e.getFrequency(), e.isPowered(), e.getRange(), e.getSignalStrength(), e.isMicrophoneEnabled(),
                e.isDiscEnabled(), e.getMicrophoneVolume(), e.getDiscVolume(), e.getCaptureRadius()),
                List.of(t.getFrequency(), t.isPowered(), t.getRange(), t.getSignalStrength(), t.isMicrophoneEnabled(),
                t.isDiscEnabled(), t.getMicrophoneVolume(), t.getDiscVolume(), t.getCaptureRadius()));
    }
}
