/*
 * Checks the generated font file and the saved character cache: nameplates keep their private-use
 * characters across restarts, a broken cache is rebuilt, and the negative-space runs around a name
 * centre it inside the plate. Restarts go through server.stop and start, which reload the cache
 * from data/_cache.json.
 */
package me.obvivik.nameplates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import me.obvivik.nameplates.resource.font.MinecraftFont;
import me.obvivik.nameplates.resource.font.NameplateFont;
import me.obvivik.nameplates.resource.font.NegativeCharacterFont;

import org.junit.Test;

public class ResourcePackTest extends ServerTest {

    /**
     * Keys each font provider by its first chars entry: a nameplate's three characters as one
     * string, or a single negative-space character.
     */
    private Map<String, JsonObject> providers() throws IOException {
        String json = new String(Files.readAllBytes(file("generated/nameplates/font/default.json").toPath()), StandardCharsets.UTF_8);
        Map<String, JsonObject> providers = new HashMap<>();
        for (JsonElement provider : new JsonParser().parse(json).getAsJsonObject().getAsJsonArray("providers")) {
            JsonObject object = provider.getAsJsonObject();
            providers.put(object.getAsJsonArray("chars").get(0).getAsString(), object);
        }
        return providers;
    }

    private static String chars(NameplateFont font) {
        return "" + font.getLeft() + font.getMiddle() + font.getRight();
    }

    @Test
    public void nameplatesKeepTheirCharactersAndANewOneGetsTheNextThree() throws Exception {
        start();
        Map<String, NameplateFont> before = new HashMap<>(plugin().getResourceManager().getNameplateCache());
        // There are 16 nameplates plus 8 negative-space providers; each negative one's height is
        // -(width + 2), e.g. -6 for NEG_4, with an ascent of -32768.
        assertEquals(16, before.size());
        assertEquals(16 + NegativeCharacterFont.values().length, providers().size());
        for (NegativeCharacterFont font : NegativeCharacterFont.values()) {
            JsonObject provider = providers().get(String.valueOf(font.getCharacter()));
            assertEquals(font.getHeight(), provider.get("height").getAsInt());
            assertEquals(-32768, provider.get("ascent").getAsInt());
        }
        server.stop();

        // A copy of crown.png under a new name becomes a 17th nameplate; the 16 kept ones hold 48
        // characters counted from U+E000, so zebra gets the next three, U+E030 to U+E032.
        Files.copy(file("resources/crown.png").toPath(), file("resources/zebra.png").toPath());
        start();
        Map<String, NameplateFont> after = plugin().getResourceManager().getNameplateCache();
        before.forEach((name, font) -> assertEquals(font, after.get(name)));
        assertEquals(new NameplateFont('\uE030', '\uE031', '\uE032'), after.get("zebra"));
        assertEquals(17 + NegativeCharacterFont.values().length, providers().size());
        assertEquals("nameplates:zebra.png", providers().get(chars(after.get("zebra"))).get("file").getAsString());
        assertEquals("nameplates:crown.png", providers().get(chars(after.get("crown"))).get("file").getAsString());
    }

    @Test
    public void anEmptyOrBrokenCacheFileIsMadeAfresh() throws Exception {
        // An empty file and a cut-off object each end with all 16 nameplates rebuilt and written
        // back on stop.
        for (String cache : new String[] { "", "{\"crown\":" }) {
            write("data/_cache.json", cache);
            start();
            assertEquals(16, plugin().getResourceManager().getNameplateCache().size());
            server.stop();
            String saved = new String(Files.readAllBytes(file("data/_cache.json").toPath()), StandardCharsets.UTF_8);
            assertEquals(16, new JsonParser().parse(saved).getAsJsonObject().size());
        }
    }

    /**
     * Minecraft centres a name tag by its whole advance. The negative-space runs must put the name
     * in the middle, within a pixel, with the plate's glyphs reaching 16 pixels past both its ends,
     * bold names too.
     */
    @Test
    public void theNameIsCentredInThePlateForEvenAndOddWidths() throws Exception {
        config("name-template: '%player_displayname%'");
        start();
        Map<Character, Integer> negative = new HashMap<>();
        for (NegativeCharacterFont font : NegativeCharacterFont.values()) {
            // Recovers each negative character's width from its height: -(-6) - 2 = 4 for NEG_4.
            negative.put(font.getCharacter(), -font.getHeight() - 2);
        }
        NameplateFont crown = plugin().getResourceManager().getFontInfo("crown").get();

        for (String name : new String[] { "Bob", "Alice", "Carol" }) {
            run("join " + name, "pack " + name + " SUCCESSFULLY_LOADED", "as " + name + " /nick " + (name.equals("Carol") ? "&l" : "") + name,
                    "np force_equip " + name + " crown");
            JsonArray parts = new JsonParser().parse(nameJson(player(name), player(name))).getAsJsonArray();
            // The parts are the plate glyphs before the name, the name, and the glyphs after it;
            // Carol's nick starts with a bold code.
            assertEquals(3, parts.size());
            String glyphs = parts.get(0).getAsJsonObject().get("text").getAsString();
            assertTrue(glyphs.indexOf(crown.getLeft()) >= 0 && glyphs.indexOf(crown.getMiddle()) >= 0 && glyphs.indexOf(crown.getRight()) >= 0);

            int width = MinecraftFont.getTotalWidth(parts.get(1).getAsJsonObject().get("text").getAsString());
            // Widths: Alice is 6+3+2+6+6 = 23, odd; Bob is 18; bold Carol is 27 plus 1 per glyph =
            // 32. Section-sign codes add nothing.
            assertEquals(name.equals("Alice") ? 1 : 0, width % 2);
            int cursor = 0;
            int nameStart = 0;
            int plateStart = Integer.MAX_VALUE;
            int plateEnd = Integer.MIN_VALUE;
            for (int part = 0; part < 3; part++) {
                if (part == 1) {
                    nameStart = cursor;
                    cursor += width;
                    continue;
                }
                // Walks the advance: a negative character moves back by its width, and a plate
                // glyph covers 16 pixels and moves 17 with its spacing.
                for (char character : parts.get(part).getAsJsonObject().get("text").getAsString().toCharArray()) {
                    if (negative.containsKey(character)) {
                        cursor -= negative.get(character);
                    } else {
                        assertTrue(chars(crown).indexOf(character) >= 0);
                        plateStart = Math.min(plateStart, cursor);
                        plateEnd = Math.max(plateEnd, cursor + 16);
                        cursor += 17;
                    }
                }
            }
            // The whole run is shifted back by half its advance; with both sides doubled, the
            // name's centre must lie within half a pixel of 0.
            double offset = -cursor / 2.0;
            assertEquals(0, 2 * (nameStart + offset) + width, 1);
            // The plate must reach 16 pixels past each end of the name.
            assertTrue(plateStart <= nameStart - 16 && plateEnd >= nameStart + width + 16);
        }
    }
}
