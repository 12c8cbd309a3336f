// Stand-in for Fabric Loader: reads each fabric.mod.json on the classpath, creates the
// entrypoints it lists and reads the mixin configs it names.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Loader {
    private final List<JsonObject> mods = new ArrayList<>();

    public Loader() throws IOException {
        for (URL url : Collections.list(Loader.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (InputStream in = url.openStream()) {
                mods.add(read(in));
            }
        }
    }

    private static JsonObject read(InputStream in) {
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Only mods found on the classpath appear; Fabric also lists built-in mods such as minecraft
     * and java.
     */
    public List<String> modIds() {
        return mods.stream().map(mod -> mod.get("id").getAsString()).toList();
    }

    /** A new instance of each class listed under that entrypoint. */
    public <T> List<T> entrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) {
                continue;
            }
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                try {
                    // Each entry must be a plain class name; Fabric also accepts objects with an
                    // adapter and value, and Class::member references, which fail here.
                    result.add(type.cast(Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + entry, e);
                }
            }
        }
        return result;
    }

    /** Every mixin class that the mods' mixin configs list, for both sides (the host is both). */
    public List<String> mixinClasses() throws IOException {
        List<String> result = new ArrayList<>();
        for (JsonObject mod : mods) {
            if (!mod.has("mixins")) {
                continue;
            }
            for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                String file = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString();
                InputStream in = Loader.class.getClassLoader().getResourceAsStream(file);
                if (in == null) {
                    throw new IOException("Mixin config " + file + " not found");
                }
                try (in) {
                    JsonObject config = read(in);
                    String pkg = config.get("package").getAsString();
                    for (String side : List.of("mixins", "client", "server")) {
                        if (config.has(side)) {
                            config.getAsJsonArray(side).forEach(name -> result.add(pkg + "." + name.getAsString()));
                        }
                    }
                }
            }
        }
        return result;
    }
}
