// Stand-in for Minecraft's MutableText (class_5250): a literal or a translation key with its
// arguments, equal to another text of the same content.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_5250 implements class_2561 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private static Map<String, String> language;

    private final String literal;
    private final String key;
    private final Object[] args;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        if (literal != null) {
            return literal;
        }
        String pattern = language().get(key);
        if (pattern == null) {
            return key;
        }
        // As the game formats them: %s and %d take the next argument, %1$s a numbered one.
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An argument index past the end gives empty text here, where the game treats it
                // as a translation error.
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof class_5348 text ? text.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            Map<String, String> map = new HashMap<>();
            try {
                for (URL url : Collections.list(class_5250.class.getClassLoader().getResources("assets"))) {
                    readLangs(url, map);
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read the lang files", e);
            }
            language = map;
        }
        return language;
    }

    private static void readLangs(URL assets, Map<String, String> map) throws Exception {
        // Only lang files under directory resources are read, so jar-packed assets are skipped,
        // and only en_us; the game loads the selected language through its resource manager with
        // en_us beneath it.
        if (!assets.getProtocol().equals("file")) {
            return;
        }
        java.io.File[] namespaces = new java.io.File(assets.toURI()).listFiles();
        if (namespaces == null) {
            return;
        }
        for (java.io.File ns : namespaces) {
            java.io.File lang = new java.io.File(ns, "lang/en_us.json");
            if (lang.isFile()) {
                try (var reader = new InputStreamReader(lang.toURI().toURL().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    json.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 other && Objects.equals(literal, other.literal)
                && Objects.equals(key, other.key) && Arrays.equals(args, other.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return getString();
    }
}
