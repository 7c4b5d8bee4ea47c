// Stand-in of the Bukkit server API, not Bukkit itself: a YAML config whose dotted paths name nested
// sections. get falls back to the defaults; while copyDefaults is on, isSet and save count the
// defaults as set values. options() is the config itself here.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class FileConfiguration {

    private final Map<String, Object> values;
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    public FileConfiguration(File file) {
        try {
            final Map<String, Object> loaded = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
            values = loaded == null ? new LinkedHashMap<>() : loaded;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Object get(String path) {
        final Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    public String getString(String path) {
        return Objects.toString(get(path), null);
    }

    public boolean isSet(String path) {
        return find(values, path) != null || copyDefaults && find(defaults, path) != null;
    }

    public void set(String path, Object value) {
        // Setting null stores a null entry here, which save then writes out, whereas Bukkit's set
        // with null removes the key.
        put(values, path, value);
    }

    public void addDefault(String path, Object value) {
        put(defaults, path, value);
    }

    public FileConfiguration options() {
        return this;
    }

    public FileConfiguration copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    public void save(File file) {
        if (copyDefaults) {
            copy(defaults, "");
        }
        try {
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), new Yaml().dumpAsMap(values));
        } catch (IOException e) {
            // Bukkit's save(File) declares IOException; this stub throws UncheckedIOException
            // instead.
            throw new UncheckedIOException(e);
        }
    }

    private void copy(Map<String, Object> from, String prefix) {
        from.forEach((key, value) -> {
            if (value instanceof Map) {
                copy((Map<String, Object>) value, prefix + key + ".");
            } else if (find(values, prefix + key) == null) {
                put(values, prefix + key, value);
            }
        });
    }

    private static Object find(Map<String, Object> root, String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    private static void put(Map<String, Object> root, String path, Object value) {
        final String[] keys = path.split("\\.");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
        }
        node.put(keys[keys.length - 1], value);
    }
}
