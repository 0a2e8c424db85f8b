package me.obvivik.nameplates.resource.font;

import lombok.Data;

/**
 * The three private-use characters of one nameplate, one for each third of its image: left, middle
 * and right.
 */
@Data
public class NameplateFont {
    /**
     * Stands for "no nameplate"; callers compare against it by reference.
     */
    public static final NameplateFont EMPTY = new NameplateFont(' ', ' ', ' ');

    private final char left;
    private final char middle;
    private final char right;
}
