/*
 * Rebuilds a NameplateFont from a JSON object whose left, middle and right fields each hold a
 * one-character string.
 */
package me.obvivik.nameplates.resource.font;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads back a {@link NameplateFont} that Gson's default serialisation wrote, each character as a
 * one-character string.
 */
public class NameplateFontDeserializer implements JsonDeserializer<NameplateFont> {

    @Override
    public NameplateFont deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The element must be a JSON object, or getAsJsonObject throws.
        JsonObject font = json.getAsJsonObject();
        return new NameplateFont(getCharacter(font, "left"), getCharacter(font, "middle"), getCharacter(font, "right"));
    }

    private static char getCharacter(JsonObject font, String name) {
        // Each field must be present and non-empty; only its first character is kept, so a longer
        // string is cut to one.
        return font.get(name).getAsString().charAt(0);
    }
}
