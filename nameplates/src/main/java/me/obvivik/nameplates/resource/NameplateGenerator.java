package me.obvivik.nameplates.resource;

import me.obvivik.nameplates.ConfigManager;
import me.obvivik.nameplates.Nameplates;
import me.obvivik.nameplates.player.NameplatesPlayer;
import me.obvivik.nameplates.resource.font.MinecraftFont;
import me.obvivik.nameplates.resource.font.NameplateFont;
import me.obvivik.nameplates.resource.font.NegativeCharacterFont;
import me.obvivik.nameplates.util.TextUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Used for generating playername nameplate JSON.
 */
public class NameplateGenerator {
    private final Nameplates plugin;
    private final NameplatesPlayer player;
    private String name = "";
    private static final int MIDDLE_WIDTH = 16;

    /**
     * Creates a new NameplateGenerator.
     *
     * @param plugin A {@link Nameplates} instance.
     * @param player A {@link NameplatesPlayer} instance.
     */
    public NameplateGenerator(@NotNull Nameplates plugin, @NotNull NameplatesPlayer player) {
        this.plugin = plugin;
        this.player = player;
    }

    /**
     * Generates a nameplate for a given name.
     *
     * @param name The name to generate for.
     * @return The full nameplate sequence of negative char(s) + left char +
     *         middle char(s) + right char + negative char(s).
     */
    public String generate(@NotNull String name) {
        // Kept in a field so getSuffix measures the same name last passed in here.
        this.name = name;
        NameplateFont playerNameplate = plugin.getResourceManager()
                .getFontInfo(player.getEquippedNameplate()
                        .orElse(plugin.getConfigManager().getString(ConfigManager.ConfigValues.DEFAULT_NAMEPLATE)))
                .orElse(NameplateFont.EMPTY);
        final char NEG_1_SPACE = NegativeCharacterFont.NEG_1.getCharacter();
        // The glyph width of the name as drawn: colour codes take no room, bold adds a pixel a glyph.
        int nameWidth = MinecraftFont.getTotalWidth(name);
        // MC has different rendering pattern depending on odd/even width
        boolean even = nameWidth % 2 == 0;
        int middleWidth = nameWidth / MIDDLE_WIDTH + 1;
        int surplus = nameWidth + MIDDLE_WIDTH + 1;
        StringBuilder image = new StringBuilder();

        // Pulls the cursor back before the left glyph. Example: a width of 20 (even) gives 20 + 16
        // + 1 = 37; a width of 21 (odd) gives 38 + 1 = 39.
        image.append(NegativeCharacterFont.getShortestSequenceForLength(even ? surplus : surplus + 1));
        image.append(playerNameplate.getLeft())
                .append(NEG_1_SPACE);

        // Example: a width of 20 gives 21 / 16 = 1 full middle glyph, and 21 % 16 = 5 for the last
        // one.
        int fullMiddleCount = (nameWidth + 1) / MIDDLE_WIDTH; // To account for left char
        // For even widths (nameWidth + 1) % 16 is odd, 1..15; for odd widths it is even, 0..14,
        // plus 1. So this is always 1..15, and MIDDLE_WIDTH minus it is never negative.
        int lastMiddleWidth = (nameWidth + 1) % MIDDLE_WIDTH + (even ? 0 : 1); // same
        // At least one middle glyph is drawn, even when the name is shorter than 15 pixels.
        for (int i = 0; i < (fullMiddleCount == 0 ? 1 : fullMiddleCount); i++) {
            image.append(playerNameplate.getMiddle())
                    .append(NEG_1_SPACE);
        }

        // Steps back so the last middle glyph overlaps the previous one and only lastMiddleWidth
        // of it shows.
        image.append(NegativeCharacterFont.getShortestSequenceForLength(MIDDLE_WIDTH - lastMiddleWidth));
        image.append(playerNameplate.getMiddle())
                .append(NEG_1_SPACE);

        image.append(playerNameplate.getRight())
                .append(NEG_1_SPACE);
        image.append(NegativeCharacterFont.getShortestSequenceForLength(even ? surplus : surplus + 1));

        return image.toString();
    }

    /**
     * Builds a sequence of negative characters the length of the name (rounded
     * up to even) plus one, nullifying its advance.
     *
     * @return The JSON-compatible string for the nameplate suffix.
     */
    private String getSuffix() {
        // Measured as in generate, where colour codes take no room and bold widens each glyph.
        // Example: a width of 7 rounds up to 8, and the sequence is 9 long.
        int length = MinecraftFont.getTotalWidth(name);
        length += length % 2;
        return NegativeCharacterFont.getShortestSequenceForLength(length + 1);
    }

    /**
     * Generates the player's name JSON. If the nameplate is 'empty', this will
     * call {@link NameplateGenerator#getBasicJson()}
     *
     * @return A JSON string.
     */
    public String getNameJson() {
        String nameTemplate = plugin.getHookManager().setPlaceholders(player.getPlayer(),
                plugin.getConfigManager().getString(ConfigManager.ConfigValues.NAME_TEMPLATE));
        NameplateFont playerNameplate = plugin.getResourceManager()
                .getFontInfo(player.getEquippedNameplate()
                        .orElse(plugin.getConfigManager().getString(ConfigManager.ConfigValues.DEFAULT_NAMEPLATE)))
                .orElse(NameplateFont.EMPTY);

        // EMPTY is compared by reference, so only the fallback from getFontInfo chooses the plain
        // name.
        if (playerNameplate != NameplateFont.EMPTY) {
            // Three parts in order: the glyph run in the nameplate font, the plain name, then the
            // suffix in the nameplate font.
            return TextUtils.jsonArray(TextUtils.jsonFormatWithFont(generate(nameTemplate)),
                    TextUtils.jsonFormatSimple(nameTemplate), TextUtils.jsonFormatWithFont(getSuffix()));
        } else {
            return getBasicJson();
        }
    }

    /**
     * Generates nameplate JSON containing only the name, without any
     * nameplate glyphs.
     *
     * @return Basic playername JSON string.
     */
    public String getBasicJson() {
        String nameTemplate = plugin.getHookManager().setPlaceholders(player.getPlayer(),
                plugin.getConfigManager().getString(ConfigManager.ConfigValues.NAME_TEMPLATE));
        return TextUtils.jsonArray(TextUtils.jsonFormatSimple(nameTemplate));
    }

}
