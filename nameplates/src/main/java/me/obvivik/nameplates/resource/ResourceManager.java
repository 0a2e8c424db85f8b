/*
 * Owns the in-memory map from nameplate name to its three font characters, backed by a JSON file
 * in the plugin's data folder. On enable it loads that file and then runs the pack generator,
 * which adds entries for new images to the same map. On disable it writes the map back to the
 * file. Lookups read the live map, so callers see the entries added during generation.
 */
package me.obvivik.nameplates.resource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import me.obvivik.nameplates.AbstractManager;
import me.obvivik.nameplates.Nameplates;
import me.obvivik.nameplates.resource.font.NameplateFont;
import me.obvivik.nameplates.resource.font.NameplateFontDeserializer;

import org.jetbrains.annotations.NotNull;

public class ResourceManager implements AbstractManager {
    /**
     * Not final because loading replaces the map wholesale rather than merging into it.
     */
    private Map<String, NameplateFont> nameplateCache = new HashMap<>();
    private final Nameplates plugin;
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(NameplateFont.class, new NameplateFontDeserializer())
            .create();
    private final String cachePath;
    /**
     * The TypeToken keeps the generic type, so Gson builds a HashMap of NameplateFont values
     * rather than raw maps.
     */
    private final Type cacheType = new TypeToken<HashMap<String, NameplateFont>>() {
    }.getType();

    public ResourceManager(@NotNull Nameplates plugin) {
        this.plugin = plugin;
        cachePath = plugin.getDataFolder().getPath() + File.separator + "data" + File.separator + "_cache.json";
    }

    @Override
    public void onEnable() {
        // Loading must come first, because a later load would replace the map and discard the
        // characters the generator just assigned.
        loadNameplateCache();

        try {
            new PackGenerator(plugin).generateResourcePack();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisable() {
        try {
            saveNameplateCache();
        } catch (IOException e) {
            plugin.getLogger().warning("Unable to save nameplate cache to disk.");
            e.printStackTrace();
        }
    }

    private void loadNameplateCache() {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(
                        new FileInputStream(cachePath), StandardCharsets.UTF_8))) {
            // A missing, unreadable, empty or malformed file leaves the map as it was, empty on
            // first start.
            Map<String, NameplateFont> cache = gson.fromJson(reader, cacheType);
            if (cache != null) nameplateCache = cache;
        } catch (FileNotFoundException ignored) {

        } catch (IOException | JsonParseException ignored) {

        }

    }

    private void saveNameplateCache() throws IOException {
        // Create data folder if non-existent
        new File(cachePath.replace("_cache.json", "")).mkdirs();

        try (OutputStreamWriter os = new OutputStreamWriter(
                new FileOutputStream(cachePath), StandardCharsets.UTF_8)) {
            // The whole map is written, replacing the previous file contents.
            gson.toJson(nameplateCache, os);
        }
    }

    /**
     * Returns {@link NameplateFont} from in-memory nameplate cache.
     * 
     * @param key The name of the nameplate.
     * @return Returns an optional containing a NameplateFont.
     */
    public Optional<NameplateFont> getFontInfo(@NotNull String key) {
        // Keys are matched case-sensitively, and the generator stores lowercase keys, so a
        // mixed-case name returns an empty Optional.
        return Optional.ofNullable(nameplateCache.get(key));
    }

    /**
     * Returns the entire in-memory nameplate cache.
     * 
     * @return A map containing all nameplates.
     */
    public Map<String, NameplateFont> getNameplateCache() {
        // Returns the live mutable map, not a copy; PackGenerator adds its new entries through
        // this reference.
        return nameplateCache;
    }
}
