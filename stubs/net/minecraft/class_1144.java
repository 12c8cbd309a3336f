// Stand-in for Minecraft's SoundManager (class_1144): keeps the sounds that play, ticks the
// tickable ones each client tick and drops them when done; the host reports each start and stop.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class class_1144 {
    private final List<class_1113> playing = new ArrayList<>();

    public void method_4873(class_1113 sound) {
        playing.add(sound);
        report("sound start", sound);
    }

    public List<class_1113> playing() {
        return playing;
    }

    public void tick() {
        for (class_1113 sound : new ArrayList<>(playing)) {
            if (sound instanceof class_1117 tickable) {
                tickable.method_16896();
                if (tickable.isDone()) {
                    playing.remove(sound);
                    report("sound stop", sound);
                }
            } else {
                // Without a sound engine a plain sound ends after its first tick.
                playing.remove(sound);
            }
        }
    }

    private static void report(String what, class_1113 sound) {
        boolean looping = sound instanceof class_1102 instance && instance.isRepeatable();
        host.Out.line(String.format(Locale.ROOT, "%s %s %s volume %.3f at %.1f %.1f %.1f%s", what, sound.getId(),
                sound.getCategory().getName(), sound.getVolume(), sound.getX(), sound.getY(), sound.getZ(),
                looping ? " looping" : ""));
    }
}
