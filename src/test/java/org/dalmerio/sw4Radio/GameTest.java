package org.dalmerio.sw4Radio;

import host.Host;
import host.Out;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Boots the mod through the stand-in host, as the game starts it: once per test class, since the
 * mod keeps its registries and radios in statics and each test class runs in its own JVM.
 */
public abstract class GameTest {
    @TempDir
    static Path runDirectory;
    protected static Host host;

    @BeforeAll
    static void boot() throws Exception {
        host = new Host(runDirectory);
    }

    @BeforeEach
    void clearConsole() {
        Out.clear();
    }

    /** The console lines printed since the test began that start with the prefix. */
    protected static List<String> lines(String prefix) {
        return Out.lines().stream().filter(line -> line.startsWith(prefix)).toList();
    }

    /** A 440 Hz tone of that length and peak (0 to 1), as a 48 kHz mono 16-bit WAV. */
    protected static File tone(String name, double seconds, double peak) throws Exception {
        int samples = (int) (48000 * seconds);
        byte[] bytes = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short sample = (short) (Math.sin(2 * Math.PI * 440 * i / 48000.0) * peak * 32767);
            bytes[2 * i] = (byte) sample;
            bytes[2 * i + 1] = (byte) (sample >> 8);
        }
        AudioFormat format = new AudioFormat(48000, 16, 1, true, false);
        File file = runDirectory.resolve(name).toFile();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), format, samples), AudioFileFormat.Type.WAVE, file);
        return file;
    }
}
