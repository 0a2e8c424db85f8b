package me.obvivik.nameplates.resource.font;

import java.util.HashMap;
import java.util.Map;

/**
 * Widths in pixels of the glyphs of Minecraft's default font, each with its one pixel of spacing.
 */
public final class MinecraftFont {
    // The width of most glyphs, and of any character not listed below.
    private static final int COMMON_WIDTH = 6;
    private static final Map<Character, Integer> WIDTHS = new HashMap<>();

    static {
        putWidth(2, "!',.:;i|");
        putWidth(3, "`l");
        putWidth(4, " \"()*I[]t{}");
        putWidth(5, "<>fk");
        putWidth(7, "@~");
    }

    private MinecraftFont() {
        throw new IllegalStateException("Utility class");
    }

    private static void putWidth(int width, String characters) {
        for (char character : characters.toCharArray()) {
            WIDTHS.put(character, width);
        }
    }

    /**
     * Formatting codes (a section sign and the code after it) are not drawn and take no room; bold
     * makes every glyph one pixel wider, until a colour or reset code.
     *
     * @param text The text to measure.
     * @return The width of the text in pixels.
     */
    public static int getTotalWidth(String text) {
        int width = 0;
        boolean bold = false;
        for (int i = 0; i < text.length(); i++) {
            char character = text.charAt(i);
            if (character == '\u00a7' && i + 1 < text.length()) {
                char code = Character.toLowerCase(text.charAt(++i));
                bold = code == 'l' || (bold && "0123456789abcdefr".indexOf(code) < 0);
                continue;
            }
            width += WIDTHS.getOrDefault(character, COMMON_WIDTH) + (bold ? 1 : 0);
        }
        return width;
    }
}
