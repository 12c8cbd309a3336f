// Stand-in host: the console that every stand-in reports to. Each line is printed, and kept so
// that tests can read back what a player would have seen.
package host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Out {
    private static final List<String> LINES = new CopyOnWriteArrayList<>();

    public static void line(String line) {
        LINES.add(line);
        System.out.println(line);
    }

    public static List<String> lines() {
        return LINES;
    }

    public static void clear() {
        LINES.clear();
    }
}
