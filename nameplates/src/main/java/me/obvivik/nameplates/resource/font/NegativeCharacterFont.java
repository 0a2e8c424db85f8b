package me.obvivik.nameplates.resource.font;

/**
 * Negative-space characters: each moves the cursor back by its width in pixels. PackGenerator gives
 * each a glyph of height -(width + 2) over space_split.png, which makes its advance -width. They sit
 * at the top of the Private Use Area, above the nameplates' characters, which count up from U+E000.
 */
public enum NegativeCharacterFont {
    NEG_1('\uF8F1', 1),
    NEG_2('\uF8F2', 2),
    NEG_4('\uF8F3', 4),
    NEG_8('\uF8F4', 8),
    NEG_16('\uF8F5', 16),
    NEG_32('\uF8F6', 32),
    NEG_64('\uF8F7', 64),
    NEG_128('\uF8F8', 128);

    private final char character;
    private final int width;

    NegativeCharacterFont(char character, int width) {
        this.character = character;
        this.width = width;
    }

    public char getCharacter() {
        return character;
    }

    public int getHeight() {
        return -(width + 2);
    }

    /**
     * Widths are powers of two, so taking the widest that still fits, again and again, gives the
     * shortest sequence.
     *
     * @param length The length in pixels to move back by.
     * @return The characters whose widths add up to exactly the length.
     */
    public static String getShortestSequenceForLength(int length) {
        StringBuilder sequence = new StringBuilder();
        int remaining = length;
        NegativeCharacterFont[] fonts = values();
        for (int i = fonts.length - 1; i >= 0; i--) {
            for (; remaining >= fonts[i].width; remaining -= fonts[i].width) {
                sequence.append(fonts[i].character);
            }
        }
        return sequence.toString();
    }
}
