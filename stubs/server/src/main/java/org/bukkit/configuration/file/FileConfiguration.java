// Stand-in for Bukkit's FileConfiguration: top-level keys only, which is all that Nameplates and
// bStats use.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();
    protected final Map<String, Object> defaults = new LinkedHashMap<>();

    public boolean contains(String path) {
        return values.containsKey(path) || defaults.containsKey(path);
    }

    public boolean isSet(String path) {
        return values.containsKey(path);
    }

    /**
     * A null value is stored as an entry here, so isSet stays true; Bukkit's set removes the key
     * instead.
     */
    public void set(String path, Object value) {
        values.put(path, value);
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    private Object get(String path, Object def) {
        return values.containsKey(path) ? values.get(path) : defaults.getOrDefault(path, def);
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null ? null : value.toString();
    }

    public int getInt(String path, int def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public abstract void save(File file) throws IOException;
}
