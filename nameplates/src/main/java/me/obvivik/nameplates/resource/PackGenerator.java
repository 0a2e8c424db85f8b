/*
 * Builds a resource pack under the plugin data folder from the PNG images in its resources
 * directory, and seeds that directory with bundled default images if it does not exist yet. Each
 * image name not yet in the ResourceManager's shared cache map is given three new characters,
 * which are stored in that map. The cache therefore has to be loaded before this runs and saved
 * afterwards for an image to keep its characters across restarts. The generated directory is then
 * wiped and rebuilt: images are copied as lowercase textures, and one font JSON lists a bitmap
 * provider for each cached nameplate plus one for each negative-space character.
 */
package me.obvivik.nameplates.resource;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.obvivik.nameplates.Nameplates;
import me.obvivik.nameplates.resource.font.NameplateFont;
import me.obvivik.nameplates.resource.font.NegativeCharacterFont;
import me.obvivik.nameplates.util.TextUtils;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;

public class PackGenerator {
    private final Nameplates plugin;
    private final String basePath;

    public PackGenerator(@NotNull Nameplates plugin) {
        this.plugin = plugin;
        basePath = plugin.getDataFolder().getPath();
    }

    public void generateResourcePack() throws IOException {
        File resourceDir = new File(basePath + File.separator + "resources");
        File resourcePackDir = new File(basePath + File.separator + "generated");

        // Defaults are copied only when the directory is absent; an existing but empty directory
        // stays empty, and the check below then generates nothing.
        if (!resourceDir.exists()) {
            plugin.getLogger().info("Copying default nameplates to resources directory.");
            if (resourceDir.mkdir()) {
                copyDefaultResources();
            } else {
                throw new IOException("Unable to create directory and copy default nameplates.");
            }
        }

        // The filter is case-sensitive, so a file ending in ".PNG" is skipped; listFiles gives
        // null if the path is not a readable directory.
        File[] png_files = resourceDir.listFiles((dir, name) -> name.endsWith(".png"));

        if (png_files != null && png_files.length != 0) {
            Map<String, NameplateFont> nameplateCache = plugin.getResourceManager().getNameplateCache();
            // Each cached entry uses three codes, so with 2 cached nameplates the next new one
            // gets 57350, 57351 and 57352.
            char character = (char) (57344 + nameplateCache.size() * 3);
            // Generate nameplates for any new images
            for (File file : png_files) {
                // The key is the lowercased name minus its four-character extension, so
                // "Crown.png" becomes "crown".
                String filename = file.getName()
                        .toLowerCase()
                        .substring(0, file.getName().length() - 4);
                if (!nameplateCache.containsKey(filename)) {
                    // Arguments are evaluated left to right, so left, middle and right take
                    // successive codes, and the counter advances only for names not already
                    // cached.
                    nameplateCache.put(filename, new NameplateFont(character++, character++, character++));
                }
            }

            // Wiping the output first means Files.copy, which fails on an existing target, never
            // finds one, and it also drops textures of removed images.
            FileUtils.deleteDirectory(resourcePackDir);
            File fontDir = new File(resourcePackDir.getPath() + File.separatorChar + "nameplates" + File.separatorChar + "font");
            File textureDir = new File(resourcePackDir.getPath() + File.separatorChar + "nameplates" + File.separatorChar + "textures");

            // Since the parent was just deleted, a false result means creation failed; if fontDir
            // fails, textureDir is not attempted.
            if (fontDir.mkdirs() && textureDir.mkdirs()) {
                // Copy images to texture directory
                Arrays.stream(png_files).parallel()
                        .forEach(file -> {
                            // A failed copy is printed and does not stop the other files; the font
                            // JSON is still written for every cache entry.
                            try {
                                Files.copy(file.toPath(), new File(textureDir.getPath() + File.separator + file.getName().toLowerCase()).toPath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        });

                // Create font JSON
                JsonObject mainObject = new JsonObject();
                JsonArray mainArray = new JsonArray();

                // The providers come from the whole cache map, which is not pruned here, so
                // entries whose image has been removed still get a provider.
                nameplateCache.entrySet().stream()
                        .map(entry -> {
                            JsonObject provider = new JsonObject();
                            provider.add("type", new JsonPrimitive("bitmap"));
                            // The texture name uses the cache key, which matches the lowercased
                            // file name written by the copy above.
                            provider.add("file", new JsonPrimitive("nameplates:" + entry.getKey() + ".png"));
                            provider.add("ascent", new JsonPrimitive(12));
                            provider.add("height", new JsonPrimitive(16));
                            JsonArray chars = new JsonArray();
                            // The three codes form one string, so the image is read as a single
                            // row of three glyphs in left, middle, right order.
                            chars
                                    .add(
                                            TextUtils.native2ascii(entry.getValue().getLeft())
                                                    + TextUtils.native2ascii(entry.getValue().getMiddle())
                                                    + TextUtils.native2ascii(entry.getValue().getRight()));
                            provider.add("chars", chars);
                            return provider;
                        })
                        .forEach(mainArray::add);

                // Copy negative space split PNG if none exist
                plugin.saveResource("generated" + File.separatorChar + "nameplates" + File.separatorChar + "textures" + File.separatorChar + "space_split.png", false);
                // Create empty/negative space font JSON
                getDefaultNegativeFontInfo().forEach(mainArray::add);

                mainObject.add("providers", mainArray);

                try (FileWriter writer = new FileWriter(fontDir.getPath() + File.separatorChar + "default.json")) {
                    // Turn the escaped backslashes of the unicode escapes back into single ones.
                    writer.write(mainObject.toString().replace("\\\\", "\\"));
                }
            } else {
                plugin.getLogger().warning("Unable to create directories for generated resource pack.");
            }
        }
    }

    private void copyDefaultResources() {
        List<String> resourceNames = Arrays.asList(
                "angry",
                "banana",
                "blue",
                "bomb",
                "book",
                "crown",
                "faded",
                "green",
                "happy",
                "heart",
                "jester",
                "orc",
                "purple_crown",
                "rainbow",
                "sad",
                "yellow");
        resourceNames.parallelStream()
                .forEach(name -> plugin.saveResource(
                        "resources" + File.separatorChar + name + ".png",
                        false));
        plugin.getLogger().info("Successfully copied default nameplates to 'plugins/Nameplates/resources'.");
    }

    /**
     * Returns one provider for each NegativeCharacterFont constant, in declaration order.
     */
    private List<JsonObject> getDefaultNegativeFontInfo() {
        List<JsonObject> list = new ArrayList<>();
        for (NegativeCharacterFont font : NegativeCharacterFont.values()) {
            list.add(getNegativeFontChar(font.getHeight(), font.getCharacter()));
        }
        return list;
    }

    /**
     * Every negative character shares the same texture and ascent and differs only in height and
     * character.
     */
    private JsonObject getNegativeFontChar(int height, char character) {
        JsonObject provider = new JsonObject();
        provider.add("type", new JsonPrimitive("bitmap"));
        provider.add("file", new JsonPrimitive("nameplates:space_split.png"));
        provider.add("ascent", new JsonPrimitive(-32768));
        provider.add("height", new JsonPrimitive(height));
        JsonArray chars = new JsonArray();
        chars.add(TextUtils.native2ascii(character));
        provider.add("chars", chars);
        return provider;
    }
}
